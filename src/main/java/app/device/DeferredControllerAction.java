/*
 * Runs one deferred device action, chosen by an integer code, with a single on/off flag. Codes 0
 * and 3 to 5 pass the flag to the shared static pinHandler. Codes 1 and 2 send a one-byte APDU
 * command through DeviceController when it is waiting for a response. Any other code turns the
 * owning controller of a ControllerListener handler on or off.
 */
package app.device;

import app.fendelio.ControllerListener;

/**
 * Holds its arguments from construction, so the action can be handed to a queue or Handler and run
 * later.
 */
public final class DeferredControllerAction implements Runnable {
    public final int action;
    public final DeviceController controller;
    public final boolean enabled;

    public DeferredControllerAction(DeviceController controller, boolean enabled, int action) {
        this.action = action;
        this.controller = controller;
        this.enabled = enabled;
    }

    /**
     * Reads the fields into locals and dispatches once; every branch returns, so each call runs at
     * most one action.
     */
    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        boolean enabled = this.enabled;
        DeviceController controller = this.controller;

        switch (action) {
            case 0:
                DeviceController.pinHandler.onConfirm(enabled);
                return;
            case 1:
                // Nothing is sent unless waitForResponse returns true; a false result ends the
                // action silently. While a session is active, the command is refused with
                // CMD_NOT_AVAILABLE.
                if (controller.waitForResponse()) {
                    if (DeviceController.isSessionActive) {
                        controller.reportError(DeviceError.CMD_NOT_AVAILABLE, "");
                        return;
                    } else if (!DeviceController.sendCommand(new ApduCommand((byte) 12, new byte[]{!enabled ? (byte) 1 : (byte) 0}))) {
                        // Command 12 carries the inverted flag: enabled true sends payload {0} and
                        // false sends {1}. A failed send is reported as DEVICE_BUSY.
                        controller.reportError(DeviceError.DEVICE_BUSY, "");
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 2:
                if (controller.waitForResponse()) {
                    if (DeviceController.isSessionActive) {
                        // During an active session the flag goes to the EMV session instead of
                        // being sent to the device as a command.
                        DeviceController.emvSession.setFeatureEnabled(enabled);
                        return;
                    }

                    boolean commandSent;
                    // Command 36 uses the same inverted encoding; for example, enabled false sends
                    // {1}.
                    if (enabled) {
                        byte[] payload = new byte[] { 0 };
                        commandSent = DeviceController.sendCommand(new ApduCommand((byte)36, payload));
                    } else {
                        byte[] payload = new byte[] { 1 };
                        commandSent = DeviceController.sendCommand(new ApduCommand((byte)36, payload));
                    }

                    if (!commandSent) {
                        controller.reportError(DeviceError.DEVICE_BUSY, "");
                        return;
                    }

                    return;
                } else {
                    return;
                }
            case 3:
                DeviceController.pinHandler.setWaiting(enabled);
                return;
            case 4:
                DeviceController.pinHandler.onPowerChanged(enabled);
                return;
            case 5:
                DeviceController.pinHandler.onToggle(enabled);
                return;
            // Reached by every code outside 0 to 5, negatives included. A null handler, or one
            // that is not a ControllerListener, fails the instanceof test and the action does
            // nothing.
            default:
                PaymentListener listener = DeviceController.pinHandler;
                if (listener instanceof ControllerListener) {
                    ((ControllerListener) listener).controller.setEnabled(enabled);
                    return;
                }
                return;
        }
    }
}
