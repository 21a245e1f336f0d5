/*
 * Delivers an (error, timeout) pair to one of three listeners: code 0 uses the TerminalController
 * listener, code 1 casts object to DeviceController2 for its onProgress, and any other code casts
 * it to PosDeviceController for onTransactionStatus.
 */
package app.fendelio;

import app.audio2.PosDeviceController;
import app.bluetooth.DeviceController2;

public final class ObjectActionTask implements Runnable {

    public final int action;
    public final Object object;
    public final int error;
    public final boolean timeout;

    public ObjectActionTask(Object object, int error, boolean timeout, int action) {
        this.action = action;
        this.object = object;
        this.error = error;
        this.timeout = timeout;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                TerminalController.listener.onProgress(error, timeout);
                return;
            case 1: {
                DeviceController2 controller2 = (DeviceController2) object;
                controller2.listener.onProgress(error, timeout);
                return;
            }
            default: {
                // An object of the wrong type for the code throws ClassCastException on the
                // running thread.
                PosDeviceController posDeviceController = (PosDeviceController) object;
                posDeviceController.listener.onTransactionStatus(error, timeout);
                return;
            }
        }
    }
}
