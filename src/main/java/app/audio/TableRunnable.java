package app.audio;

import java.util.Hashtable;

/**
 * Passes a result table to the terminal listener: 0 TLV data, 1 EMV result, 2 check result, 3
 * outcome, 4 key info.
 */
public final class TableRunnable implements Runnable {
    public final int kind;
    public final Hashtable table;

    public TableRunnable(Hashtable table, int kind) {
        this.kind = kind;
        this.table = table;
    }

    @Override
    public final void run() {
        // Exactly one listener method is called per run; the kind is fixed when the task is built.
        switch (kind) {
            case 0:
                CardReader.session.onTagsRead(table);
                return;
            case 1:
                CardReader.session.onResult(table);
                return;
            case 2:
                CardReader.session.onResponse(table);
                return;
            case 3:
                CardReader.session.onEmvTagsUpdated(table);
                return;
            // Every kind outside 0 to 3 arrives here, not only 4, and is passed on as device info.
            default:
                CardReader.session.onDeviceInfo(table);
                return;
        }
    }
}
