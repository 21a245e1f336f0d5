package app.bluetooth;

import java.util.Hashtable;

/**
 * Posts a table the reader returned to the controller's listener; the code picks the event.
 */
public final class DataUpdateTask implements Runnable {
    public final DeviceController2 controller;
    public final Hashtable data;
    public final int code;

    public DataUpdateTask(DeviceController2 controller, Hashtable data, int code) {
        this.controller = controller;
        this.data = data;
        this.code = code;
    }

    @Override
    public final void run() {
        // Code 5 is device info and 6 the read-config result; every other code, including unlisted
        // ones, goes out as device data.
        switch (code) {
            case 5:
                controller.listener.onReturnDeviceInfo(data);
                return;
            case 6:
                controller.listener.onReturnReadConfigResult(data);
                return;
            default:
                controller.listener.onReturnDeviceData(data);
        }
    }
}
