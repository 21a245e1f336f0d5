/*
 * Sends one reader command, chosen by mode, while holding the owner's lock. Every mode first
 * checks that a session exists and that the terminal is ready. Modes 0 to 2 also bring up an audio
 * link when needed. Then they either hand hexData to DeviceController2.audioDevice or build a
 * Packet. Each packet is stored in BluetoothSession.lastCommand, readCount is reset to 0, and the
 * packet is sent through activeSession.sendCommand.
 */
package app.bluetooth;

// mode selects which reader command is built from hexData
public final class HexCommandTask implements Runnable {
    public final BluetoothSession owner;
    public final String hexData;
    public final int mode;

    public HexCommandTask(BluetoothSession owner, String hexData, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.hexData = hexData;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // Holding owner.lock keeps this check-then-send sequence from interleaving with
                // other tasks that lock the same object.
                synchronized (owner.lock) {
                    if (BluetoothSession.activeSession == null) {
                        // With no session the error is reported with an empty message, and nothing
                        // is sent.
                        BluetoothSession.terminal.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    if (!BluetoothSession.terminal.isReady()) {
                        // A terminal that is not ready gets one reconnect attempt, but this run
                        // still returns without sending, so the command has to be submitted again.
                        BluetoothSession.terminal.reconnect();
                        return;
                    }
                    // Only an audio session that is not ready and has no audioDevice triggers
                    // connect. The task gives up without a report if connect produces neither
                    // readiness nor an audioDevice.
                    if (BluetoothSession.activeSession.connectionType == ConnectionType.AUDIO
                            && !BluetoothSession.activeSession.ready
                            && DeviceController2.audioDevice == null) {
                        BluetoothSession.activeSession.connect();
                        if (!BluetoothSession.activeSession.ready && DeviceController2.audioDevice == null)
                            return;
                    }
                    if (DeviceController2.audioDevice != null) {
                        // With an audioDevice present, hexData is passed on without hex
                        // validation, even when it is null.
                        DeviceController2.audioDevice.sendText(hexData);
                    } else {
                        String input = (hexData == null) ? "" : hexData;
                        // A null hexData counts as empty. An empty string is accepted; anything
                        // else must pass HexUtil.isHex.
                        if (!input.equals("") && !HexUtil.isHex(input)) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "Invalid HEX string");
                        } else {
                            // The payload's byte count is half its hex length, for example 2 for
                            // "A1B2". HexUtil.lengthHex encodes that count, which is placed
                            // between the fixed prefix and the payload.
                            String cmd = "DF3B" + HexUtil.lengthHex(input.length() / 2) + input;
                            // readCount restarts at 0 for each new command, and lastCommand keeps
                            // the packet that goes out.
                            BluetoothSession.readCount = 0;
                            BluetoothSession.lastCommand = new Packet(CommandCode.SEND_HEX_DATA, (byte) 0, (byte) 0, HexUtil.toBytes(cmd));
                            BluetoothSession.activeSession.sendCommand(BluetoothSession.lastCommand);
                        }
                    }
                }
                break;
            case 1:
                synchronized (owner.lock) {
                    if (BluetoothSession.activeSession == null) {
                        BluetoothSession.terminal.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    if (!BluetoothSession.terminal.isReady()) {
                        BluetoothSession.terminal.reconnect();
                        return;
                    }
                    if (BluetoothSession.activeSession.connectionType == ConnectionType.AUDIO
                            && !BluetoothSession.activeSession.ready
                            && DeviceController2.audioDevice == null) {
                        BluetoothSession.activeSession.connect();
                        if (!BluetoothSession.activeSession.ready && DeviceController2.audioDevice == null)
                            return;
                    }
                    if (DeviceController2.audioDevice != null) {
                        // This mode has no audioDevice path, so CMD_NOT_SUPPORT is reported
                        // instead.
                        BluetoothSession.terminal.reportError(ErrorCode.CMD_NOT_SUPPORT, "");
                    } else {
                        String input = (hexData == null) ? "" : hexData;
                        if (!input.equals("") && !HexUtil.isHex(input)) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "Invalid HEX string");
                        } else {
                            // Unlike mode 0, no length field is added; the payload follows the
                            // fixed prefix directly.
                            String cmd = "DD0400000000" + input;
                            BluetoothSession.readCount = 0;
                            BluetoothSession.lastCommand = new Packet(CommandCode.EXTENDED_DATA, (byte) 0, (byte) 0, HexUtil.toBytes(cmd));
                            BluetoothSession.activeSession.sendCommand(BluetoothSession.lastCommand);
                        }
                    }
                }
                break;
            case 2:
                synchronized (owner.lock) {
                    if (BluetoothSession.activeSession == null) {
                        BluetoothSession.terminal.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    if (!BluetoothSession.terminal.isReady()) {
                        BluetoothSession.terminal.reconnect();
                        return;
                    }
                    if (BluetoothSession.activeSession.connectionType == ConnectionType.AUDIO
                            && !BluetoothSession.activeSession.ready
                            && DeviceController2.audioDevice == null) {
                        BluetoothSession.activeSession.connect();
                        if (!BluetoothSession.activeSession.ready && DeviceController2.audioDevice == null)
                            return;
                    }
                    if (DeviceController2.audioDevice != null) {
                        // The audioDevice receives hexData as is, without the 12-character check
                        // below.
                        DeviceController2.audioDevice.sendPan(hexData);
                    } else if (hexData == null || hexData.length() != 12) {
                        BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                    } else {
                        byte[] bytes;
                        try {
                            // each pair of decimal digits becomes one byte
                            bytes = new byte[hexData.length() / 2];
                            // For example, "123456789012" yields the byte values 12, 34, 56, 78,
                            // 90 and 12, read as decimal pairs rather than hex.
                            for (int i = 0; i < hexData.length() - 1; i += 2) {
                                bytes[i / 2] = (byte) (Integer.parseInt(hexData.substring(i, i + 2)) & 0xFF);
                            }
                        } catch (Exception e) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        String payload = HexUtil.toHex(bytes);
                        // The length field is half the length of the re-encoded hex payload.
                        String cmd = "DF04" + HexUtil.lengthHex(payload.length() / 2) + payload;
                        BluetoothSession.readCount = 0;
                        BluetoothSession.lastCommand = new Packet(CommandCode.SET_DIGIT_PAIRS, (byte) 0, (byte) 0, HexUtil.toBytes(cmd));
                        BluetoothSession.activeSession.sendCommand(BluetoothSession.lastCommand);
                    }
                }
                break;
            default:
                // A terminal that is not ready is asked to reconnect, and nothing is sent.
                synchronized (owner.lock) {
                if (BluetoothSession.activeSession == null) {
                    BluetoothSession.terminal.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!BluetoothSession.terminal.isReady()) {
                    BluetoothSession.terminal.reconnect();
                    return;
                }
                BluetoothSession.readCount = 0;
                // This mode skips the audio connect step and hex validation; hexData goes straight
                // to HexUtil.toBytes.
                BluetoothSession.lastCommand = new Packet(CommandCode.RAW_COMMAND, (byte) 0, (byte) 0, HexUtil.toBytes(hexData));
                // Of the modes here, only this one clears cancelRequested before sending.
                BluetoothSession.cancelRequested = false;
                BluetoothSession.activeSession.sendCommand(BluetoothSession.lastCommand);
                }
                break;
        }
    }
}
