package app.bluetooth;

import java.util.Hashtable;

/**
 * Posts a result flag with its table to the controller's listener; the code picks the event.
 */
public final class ParamAction implements Runnable {
    public final DeviceController2 controller;
    public final boolean success;
    public final Hashtable data;
    public final int code;

    public ParamAction(DeviceController2 controller, boolean success, Hashtable data, int code) {
        this.controller = controller;
        this.success = success;
        this.data = data;
        this.code = code;
    }

    @Override
    public final void run() {
        // Only code 6 reaches the command result; every other code, even an unknown one, is
        // reported as an APDU result.
        switch (code) {
            case 6:
                controller.listener.onReturnCommandResult(success, data);
                return;
            default:
                controller.listener.onReturnApduResult(success, data);
        }
    }
}
