package app.audio;

import app.audio2.PosDeviceController;
import java.util.Hashtable;

/**
 * Runs a controller request over the audio reader when the controller has no reader link: 9
 * sends data, 10 starts the EMV transaction, 11 checks for a card.
 */
public final class TableCommandTask implements Runnable {
    public final int kind;
    public final Hashtable table;

    public TableCommandTask(Hashtable table, int kind) {
        this.kind = kind;
        this.table = table;
    }

    @Override
    public final void run() {
        EmvSwipeController controller = PosDeviceController.emvController;
        // With no controller the request is dropped and reported as an uninitialized link.
        if (controller == null) {
            CardReader.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        switch (kind) {
            case 9:
                // The table must hold the hex text under the key "data"; a missing key sends null.
                controller.sendHexData((String) table.get("data"));
                return;
            case 10:
                controller.startTransaction(table);
                return;
            // Kind 11, and any other unlisted kind, runs checkCard.
            default:
                controller.checkCard(table);
                return;
        }
    }
}
