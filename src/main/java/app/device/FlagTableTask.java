package app.device;

import java.util.Hashtable;

/**
 * Passes a result with its table to the controller's payment listener: 2 check data, 3 data
 * result, 4 verification.
 */
public final class FlagTableTask implements Runnable {
    public final boolean flag;
    public final Hashtable table;
    public final int kind;

    public FlagTableTask(boolean flag, Hashtable table, int kind) {
        this.flag = flag;
        this.table = table;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Only kinds 2 and 3 have their own callbacks; every other kind, not only 4, goes to
        // onVerify.
        switch (kind) {
            case 2:
                DeviceController.pinHandler.onCheck(flag, table);
                return;
            case 3:
                DeviceController.pinHandler.onPinResult(flag, table);
                return;
            default:
                DeviceController.pinHandler.onVerify(flag, table);
                return;
        }
    }
}
