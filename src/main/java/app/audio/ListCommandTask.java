package app.audio;

import app.adapter.DelegatingAdapter;
import app.reader2.TerminalLink;
import java.util.ArrayList;

/**
 * Passes a list of entries: kind 0 to the audio reader's listener, 1 to the reader link's
 * listener.
 */
public final class ListCommandTask implements Runnable {
    public final int kind;
    public final ArrayList entries;

    public ListCommandTask(ArrayList entries, int kind) {
        this.kind = kind;
        this.entries = entries;
    }

    @Override
    public final void run() {
        // Any kind other than 0 goes to the reader link's listener, which must be a
        // DelegatingAdapter.
        if (kind == 0) {
            CardReader.session.onEntries(entries);
        } else {
            ((DelegatingAdapter) TerminalLink.listener).onDevicesFound(entries);
        }
    }
}
