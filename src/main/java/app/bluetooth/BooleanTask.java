package app.bluetooth;

/**
 * Posts a controller event that carries one flag to the controller's listener; the code picks
 * the event.
 */
public final class BooleanTask implements Runnable {
    public final DeviceController2 controller;
    public final boolean flag;
    public final int code;

    public BooleanTask(DeviceController2 controller, boolean flag, int code) {
        this.controller = controller;
        this.flag = flag;
        this.code = code;
    }

    @Override
    public final void run() {
        // Runs on the thread of the handler it is posted to; the controller posts it to the main
        // looper.
        PosListener listener = controller.listener;
        // Codes 0 and 1 ignore the flag; any code not listed falls through to the
        // cancel-check-card result.
        switch (code) {
            case 0:
                listener.onBTDisconnected();
                return;
            case 1:
                listener.onUsbConnected();
                return;
            case 2:
                listener.onReturnPowerOffIccResult(flag);
                return;
            case 3:
                listener.onReturnUpdateCAPKResult(flag);
                return;
            case 4:
                listener.onDeviceHere(flag);
                return;
            case 10:
                listener.onReturnIntegrityCheckResult(flag);
                return;
            default:
                listener.onReturnCancelCheckCardResult(flag);
        }
    }
}
