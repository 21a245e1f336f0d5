package app.audio;

import java.util.Hashtable;

/**
 * Passes a check result with its table to the terminal listener.
 */
public final class ResultTableRunnable implements Runnable {
    public final int kind;
    public final boolean success;
    public final Hashtable table;

    public ResultTableRunnable(boolean success, Hashtable table, int kind) {
        this.kind = kind;
        this.success = success;
        this.table = table;
    }

    @Override
    public final void run() {
        CardReader.session.onCheck(success, table);
    }
}
