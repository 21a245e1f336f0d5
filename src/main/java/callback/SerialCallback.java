package callback;

import app.bluetooth.DeviceController2;

/**
 * The callback of a reader's serial link: the bytes the link reads are handed to the controller
 * that opened it, as a packet payload.
 */
public final class SerialCallback {
    public final DeviceController2 controller;
    public final int id;

    public SerialCallback(DeviceController2 controller, int id) {
        this.controller = controller;
        this.id = id;
    }

    public final void onDataReceived(byte[] data) {
        // Bytes are forwarded unchanged. id is not consulted, so every callback of a controller
        // behaves the same.
        controller.onDataReceived(data);
    }
}
