/*
 * target must be a BluetoothSession for mode 0 and a BulkUploadActivity for any other mode; the
 * wrong type makes the cast throw ClassCastException. Mode 0 holds the session's lock and runs the
 * same session, terminal and audio-link checks as HexCommandTask before anything is sent.
 */
package app.bluetooth;

import net.gartelix.mobilemerchantandroid.BulkUploadActivity;

// Mode 0 sends the on/off flag to the reader; any other mode toggles the activity's button.
public final class PosCommandTask implements Runnable {
    public final Object target;
    public final boolean enabled;
    public final int mode;

    public PosCommandTask(Object target, boolean enabled, int mode) {
        this.mode = mode;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        if (mode == 0) {
            BluetoothSession session = (BluetoothSession) this.target;
            synchronized (session.lock) {
                if (BluetoothSession.activeSession == null) {
                    BluetoothSession.terminal.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!BluetoothSession.terminal.isReady()) {
                    BluetoothSession.terminal.reconnect();
                    return;
                }
                if (BluetoothSession.activeSession.connectionType == ConnectionType.AUDIO && !BluetoothSession.activeSession.ready && DeviceController2.audioDevice == null) {
                    BluetoothSession.activeSession.connect();
                    if (!BluetoothSession.activeSession.ready && DeviceController2.audioDevice == null) {
                        return;
                    }
                }
                if (DeviceController2.audioDevice != null) {
                    // An audioDevice takes the flag directly, and no packet is built.
                    DeviceController2.audioDevice.setEnabled(this.enabled);
                    return;
                }
                // Enabled maps to "00" and disabled to "01". This one-byte value gives a length of
                // 1, since its 2 hex characters divided by 2 is 1.
                String value = this.enabled ? "00" : "01";
                String command = "DE" + HexUtil.lengthHex(value.length() / 2) + value;
                // As with the other commands, readCount is reset and the packet is kept in
                // lastCommand before sending.
                BluetoothSession.readCount = 0;
                BluetoothSession.lastCommand = new Packet(CommandCode.ENABLE_CONTROL, (byte) 0, (byte) 0, HexUtil.toBytes(command));
                BluetoothSession.activeSession.sendCommand(BluetoothSession.lastCommand);
                return;
            }
        } else {
            ((BulkUploadActivity) this.target).uploadButton.setEnabled(this.enabled);
        }
    }
}
