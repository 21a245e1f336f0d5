/*
 * Runnable that hands one Hashtable to a single callback of the static
 * DeviceController.pinHandler, selected by the action code given to its constructor.
 */
package app.device;

import java.util.Hashtable;

public final class TableTask implements Runnable {
    public final int action;
    public final Hashtable table;
    
    public TableTask(Hashtable hashtable, int action) {
        this.action = action;
        this.table = hashtable;
    }

    public final void run() {
        final int action = this.action;
        final Hashtable table = this.table;
        
        switch (action) {
            case 0:
                DeviceController.pinHandler.onResponse(table);
                return;
            case 1:
                DeviceController.pinHandler.onResult(table);
                return;
            case 2:
                DeviceController.pinHandler.onReport(table);
                return;
            case 3:
                DeviceController.pinHandler.onOutcome(table);
                return;
            case 4:
                DeviceController.pinHandler.onReceipt(table);
                return;
            case 5:
                DeviceController.pinHandler.onDataReady(table);
                return;
            // Any code outside 0 to 5, including a negative one, falls through to
            // onTransactionData, so an unexpected code still delivers the table rather than being
            // ignored.
            default:
                DeviceController.pinHandler.onTransactionData(table);
        }
    }
}
