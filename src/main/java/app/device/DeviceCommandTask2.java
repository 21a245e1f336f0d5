/*
 * Runnable that carries one string argument to a device action or a listener callback picked by an
 * action code. Codes 0 and 1 first need owner.waitForResponse() to return true, and then prefer an
 * active EMV session, falling back to a raw command or an error. Code 2 loads audio settings, and
 * the rest forward the string to DeviceController.pinHandler.
 */
package app.device;

public final class DeviceCommandTask2 implements Runnable {
    public final int action;
    public final DeviceController owner;
    public final String arg;

    public DeviceCommandTask2(DeviceController deviceController, String arg, int action) {
        this.action = action;
        this.owner = deviceController;
        this.arg = arg;
    }

    public final void run() {
        int action = this.action;
        DeviceController owner = this.owner;

        String arg = this.arg;
        switch (action) {
            case 0:
                if (owner.waitForResponse()) {
                    // While a session is active the text goes to the session unchecked; the hex
                    // validation below applies only to the direct command path.
                    if (DeviceController.isSessionActive) {
                        DeviceController.emvSession.sendHexData(arg);
                        return;
                    }
                    boolean sent;
                    if (arg != null) {
                        // isValidHex rejects empty, odd-length and non-hex text, so an input such
                        // as "ABC" is reported here and never reaches hexToBytes.
                        if (!ProtocolUtils.isValidHex(arg)) {
                            owner.reportError(DeviceError.INPUT_INVALID, "Invalid HEX string");
                            return;
                        }
                        byte[] payload = CodecUtil.MAGIC_BYTES;
                        byte[] hex = ProtocolUtils.hexToBytes(arg);
                        sent = DeviceController.sendCommand(new ApduCommand((byte) 0x12, hex));
                    } else {
                        // A null argument is not an error: command 0x12 is sent with a null
                        // payload.
                        sent = DeviceController.sendCommand(new ApduCommand((byte) 0x12, null));
                    }
                    // sendCommand returning false is reported as DEVICE_BUSY with an empty
                    // message.
                    if (!sent) {
                        owner.reportError(DeviceError.DEVICE_BUSY, "");
                        return;
                    }
                    return;
                }
                return;
            case 1:
                if (owner.waitForResponse()) {
                    // Unlike action 0, this action has no direct-command fallback; without a
                    // session it reports CMD_NOT_AVAILABLE.
                    if (DeviceController.isSessionActive) {
                        DeviceController.emvSession.sendRequest(arg);
                        return;
                    } else {
                        owner.reportError(DeviceError.CMD_NOT_AVAILABLE, "");
                        return;
                    }
                }
                return;
            case 2:
                AudioSettings.loadConfig(arg);
                return;
            case 3:
                DeviceController.pinHandler.onWarning(arg);
                return;
            case 4:
                DeviceController.pinHandler.onNotify(arg);
                return;
            case 5:
                DeviceController.pinHandler.onInfo(arg);
                return;
            case 6:
                DeviceController.pinHandler.getClass();
                return;
            case 7:
                DeviceController.pinHandler.onLog(arg);
                return;
            case 8:
                DeviceController.pinHandler.onMessage(arg);
                return;
            case 9:
                DeviceController.pinHandler.onDisplay(arg);
                return;
            case 10:
                DeviceController.pinHandler.onError2(arg);
                return;
            case 11:
                DeviceController.pinHandler.onCancelled();
                return;
            default:
                DeviceController.pinHandler.getClass();
                return;
        }
    }
}
