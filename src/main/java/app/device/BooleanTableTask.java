/*
 * Runnable that delivers a boolean and a Hashtable to one callback of the static
 * DeviceController.pinHandler, chosen by the action code set at construction. It keeps no state
 * beyond those three constructor values.
 */
package app.device;

import java.util.Hashtable;

import app.fendelio.ControllerListener;

public final class BooleanTableTask implements Runnable {

    public final int action;
    public final boolean flag;
    public final Hashtable table;
    
    public BooleanTableTask(boolean flag, Hashtable table, int action) {
        this.action = action;
        this.flag = flag;
        this.table = table;
    }

    public final void run() {
        final int action = this.action;
        final Hashtable table = this.table;
        final boolean flag = this.flag;
        
        switch (action) {
            case 0:
                DeviceController.pinHandler.onVerify(flag, table);
                return;
            case 1:
                DeviceController.pinHandler.onCheck(flag, table);
                return;
            case 2:
                DeviceController.pinHandler.onPinResult(flag, table);
                return;
            case 3:
                final PaymentListener pinHandler = DeviceController.pinHandler;
                // Actions 3 and above reach a callback only through the controller of a
                // ControllerListener. Any other handler type, or a null handler, fails the
                // instanceof test, and the result is dropped without notice.
                if (pinHandler instanceof ControllerListener) {
                    ((ControllerListener)pinHandler).controller.handleResult(flag, table);
                    return;
                }
                return;
            default:
                final PaymentListener pinHandler2 = DeviceController.pinHandler;
                if (pinHandler2 instanceof ControllerListener) {
                    ((ControllerListener)pinHandler2).controller.handleStatus(flag, table);
                }
        }
    }
}
