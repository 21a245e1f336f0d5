package app.device;

/**
 * Link from the reader session to a second session controller; when one is set, a cancel goes
 * to that controller.
 */
public final class ControllerBridge {
    /**
     * Null unless a second session controller is set.
     */
    public app.bluetooth.DeviceController2 controller;
}
