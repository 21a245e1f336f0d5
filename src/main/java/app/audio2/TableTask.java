package app.audio2;

import app.audio.CardReader;
import java.util.Hashtable;

/**
 * Passes a table to a listener. With a controller: 0 session data (reversal), 1 TLV data
 * (batch). Without one, to the terminal listener: 5 result, 6 device info, 7 read tags, 8
 * response.
 */
public final class TableTask implements Runnable {
    public final PosDeviceController controller;
    public final Hashtable table;
    public final int kind;

    public TableTask(PosDeviceController controller, Hashtable table, int kind) {
        this.controller = controller;
        this.table = table;
        this.kind = kind;
    }

    public TableTask(Hashtable table, int kind) {
        this(null, table, kind);
    }

    @Override
    public final void run() {
        // With a controller only kind 0 is told apart. Every other kind goes to TLV data.
        if (controller != null) {
            if (kind == 0) {
                controller.listener.onSessionData(table);
            } else {
                controller.listener.onTlvData(table);
            }
            return;
        }
        switch (kind) {
            case 5:
                CardReader.session.onResult(table);
                return;
            case 6:
                CardReader.session.onDeviceInfo(table);
                return;
            case 7:
                CardReader.session.onTagsRead(table);
                return;
            // Any kind other than 5, 6 and 7, including 0, is passed on as a response.
            default:
                CardReader.session.onResponse(table);
                return;
        }
    }
}
