package app.device;

/**
 * Sends one queued reader command on a worker thread (DeviceController2.submitRequest). Outside
 * a reader session the command goes over the audio link; a session has no raw command path.
 */
public final class RequestTask implements Runnable {
    public final DeviceController controller;
    public final ApduCommand request;
    public final int mode;

    public RequestTask(DeviceController controller, ApduCommand request, int mode) {
        this.controller = controller;
        this.request = request;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // No error is reported when waitForResponse returns false.
        if (!this.controller.waitForResponse()) {
            return;
        }

        if (DeviceController.isSessionActive) {
            this.controller.reportError(DeviceError.CMD_NOT_AVAILABLE, "");
            return;
        }

        // Clears any half-received answer, so this command's reply starts fresh.
        DeviceController.messageHandler.reset();
        // A false result from sendCommand is reported as DEVICE_BUSY.
        if (!DeviceController.sendCommand(this.request)) {
            this.controller.reportError(DeviceError.DEVICE_BUSY, "");
        }
    }
}
