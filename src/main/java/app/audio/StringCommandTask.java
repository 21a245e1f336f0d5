package app.audio;

/**
 * Runnable for a command with one string argument; command 0 starts a DeviceCommandTask2, 22 and
 * 23 go through the audio reader controller, and anything else sets the PIN source.
 */
public final class StringCommandTask implements Runnable {
    public final int command;
    public final CardReader reader;
    public final String data;

    public StringCommandTask(CardReader reader, String data, int command) {
        this.command = command;
        this.reader = reader;
        this.data = data;
    }

    /**
     * A controller request with no reader link, run over the audio reader: 20 sets the PIN source
     * (as the default case), 22 sets the date and time, 23 sends the amount data.
     */
    public StringCommandTask(int command, String data) {
        this(null, data, command);
    }

    @Override
    public final void run() {
        switch (this.command) {
            case 22:
            case 23: {
                EmvSwipeController controller = app.audio2.PosDeviceController.emvController;
                if (controller == null) {
                    CardReader.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                } else if (this.command == 22) {
                    // setPinKeyId takes the twelve decimal digits and sends the date-time frame.
                    controller.setPinKeyId(this.data);
                } else {
                    controller.sendCommand(this.data);
                }
                return;
            }
            case 0:
                if (CardReader.waitForResponse()) {
                    if (CardReader.connected) {
                        app.audio2.PosDeviceController poscontroller = CardReader.audioChannel;
                        if (app.audio2.PosDeviceController.deviceLink != null) {
                            poscontroller.notifyError(app.audio2.ErrorCode.CMD_NOT_SUPPORT, "");
                        } else {
                            poscontroller.checkInitialized();
                            // 0x15 is the command code passed to DeviceCommandTask2 together with
                            // the string.
                            Thread t = new Thread(new DeviceCommandTask2(0x15, this.data));
                            t.start();
                        }
                        return;
                    }
                    CardReader.reportError(ErrorCode.CMD_NOT_AVAILABLE, "");
                }
                return;

            default:
                if (CardReader.waitForResponse()) {
                    if (CardReader.connected) {
                        CardReader.audioChannel.setPinSource(this.data);
                    } else {
                        boolean sent;
                        // A null string sends frame 0x12 with no payload instead of decoding the
                        // hex.
                        if (this.data != null) {
                            byte[] pinData = HexCodec.hexToBytes(this.data);
                            FramedMessage iTFramedMessage = new FramedMessage((byte) 0x12, pinData);
                            sent = CardReader.sendCommand(iTFramedMessage);
                        } else {
                            FramedMessage iTFramedMessage = new FramedMessage((byte) 0x12, null);
                            sent = CardReader.sendCommand(iTFramedMessage);
                        }
                        if (!sent) {
                            CardReader.reportError(ErrorCode.DEVICE_BUSY, "");
                        }
                    }
                }
        }
    }
}
