package app.audio2;

import app.audio.CardReader;
import java.util.Hashtable;

/**
 * Passes a result with its table to a listener. With a controller: 1 card data, 2 online
 * request, 3 config loaded, 4 APDU answer. Without one the terminal listener gets it as a check
 * result.
 */
public final class FlagTableTask implements Runnable {
    public final PosDeviceController controller;
    public final boolean success;
    public final Hashtable table;
    public final int kind;

    public FlagTableTask(PosDeviceController controller, boolean success, Hashtable table, int kind) {
        this.controller = controller;
        this.success = success;
        this.table = table;
        this.kind = kind;
    }

    public FlagTableTask(boolean success, Hashtable table, int kind) {
        this(null, success, table, kind);
    }

    @Override
    public final void run() {
        // Without a controller the kind is not read: every result goes to the terminal listener as
        // a check result.
        if (controller == null) {
            CardReader.session.onCheck(success, table);
            return;
        }
        ReaderListener listener = controller.listener;
        switch (kind) {
            case 1:
                listener.onCardDataRead(success, table);
                return;
            case 2:
                listener.onOnlineRequest(success, table);
                return;
            case 3:
                listener.onConfigLoaded(success, table);
                return;
            // Every kind other than 1, 2 and 3, including 0 and 4, ends up here as an APDU answer.
            default:
                listener.onApduResponse(success, table);
                return;
        }
    }
}
