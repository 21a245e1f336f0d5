/*
 * Applies one on/off device setting picked by the command number, and only after
 * CardReader.waitForResponse() returns true. When CardReader.connected is set, the setting goes
 * straight to CardReader.audioChannel. Otherwise a one-byte FramedMessage is sent through
 * CardReader.sendCommand, and a false return is reported as DEVICE_BUSY. Any command other than 0
 * or 1 falls through to the key-beep branch.
 */
package app.audio;

public final class BooleanSettingTask implements Runnable {
    public final int command;
    public final CardReader reader;
    public final boolean enabled;

    public BooleanSettingTask(CardReader reader, boolean enabled, int command) {
        this.command = command;
        this.reader = reader;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        // The flag becomes 0 or 1 so it can be flipped with XOR and written as a payload byte.
        int enabledValue = this.enabled ? 1 : 0;

        switch (this.command) {
            case 0:
                // LED control
                if (CardReader.waitForResponse()) {
                    if (CardReader.connected) {
                        CardReader.audioChannel.setCardReaderLed(enabledValue != 0);
                    } else {
                        // The framed path sends the inverted flag. For example, enabled true gives
                        // enabledValue 1, and 1 XOR 1 is 0, so data12 is {0}; enabled false sends
                        // {1}.
                        enabledValue ^= 1;
                        byte[] data12 = new byte[1];
                        byte bytesData = (byte) enabledValue;
                        data12[0] = bytesData;

                        // Message code 68 carries the single flipped byte for this setting.
                        FramedMessage iTFramedMessage = new FramedMessage((byte) 68, data12);
                        boolean sent = CardReader.sendCommand(iTFramedMessage);
                        if (!sent) {
                            CardReader.reportError(ErrorCode.DEVICE_BUSY, "");
                        }
                    }
                }
                return;

            case 1:
                // Not available on the connected device
                if (CardReader.waitForResponse()) {
                    if (CardReader.connected) {
                        CardReader.reportError(ErrorCode.CMD_NOT_AVAILABLE, "");
                    } else {
                        enabledValue ^= 1;
                        byte[] data12 = new byte[1];
                        byte bytesData = (byte) enabledValue;
                        data12[0] = bytesData;

                        // This is the same inverted one-byte payload as command 0, sent under
                        // message code 12.
                        FramedMessage iTFramedMessage = new FramedMessage((byte) 12, data12);
                        boolean sent = CardReader.sendCommand(iTFramedMessage);
                        if (!sent) {
                            CardReader.reportError(ErrorCode.DEVICE_BUSY, "");
                        }
                    }
                }
                return;

            default:
                // Key beep sound
                if (CardReader.waitForResponse()) {
                    if (CardReader.connected) {
                        CardReader.audioChannel.setKeyBeep(enabledValue != 0);
                    } else {
                        boolean sent;
                        // The same inversion is written out as two branches, both under code 36.
                        // Enabled sends a fresh array that Java zero-fills, so {0}; disabled sends
                        // {1}.
                        if (enabledValue != 0) {
                            byte[] data10 = new byte[1]; // 0
                            FramedMessage iTFramedMessage = new FramedMessage((byte) 36, data10);
                            sent = CardReader.sendCommand(iTFramedMessage);
                        } else {
                            byte[] data11 = new byte[1];
                            data11[0] = 1;

                            FramedMessage iTFramedMessage = new FramedMessage((byte) 36, data11);
                            sent = CardReader.sendCommand(iTFramedMessage);
                        }
                        // sendCommand returning false is the only failure handled here, and it
                        // becomes a DEVICE_BUSY report with an empty message.
                        if (!sent) {
                            CardReader.reportError(ErrorCode.DEVICE_BUSY, "");
                        }
                    }
                }
        }
    }
}
