package app.audio;

import app.adapter.DelegatingAdapter;
import app.reader2.TerminalLink;
import java.util.Hashtable;

/**
 * Passes a result with its table: kind 0 to the audio reader's listener, 1 to the reader link's
 * listener.
 */
public final class HashtableCommandTask implements Runnable {
    public final int kind;
    public final boolean success;
    public final Hashtable table;

    public HashtableCommandTask(boolean success, Hashtable table, int kind) {
        this.kind = kind;
        this.success = success;
        this.table = table;
    }

    @Override
    public final void run() {
        // Any kind other than 0 goes to the reader link's listener, which must be a
        // DelegatingAdapter or the cast throws.
        if (kind == 0) {
            CardReader.session.onCheck(success, table);
        } else {
            ((DelegatingAdapter) TerminalLink.listener).onNfcResult(success, table);
        }
    }
}
