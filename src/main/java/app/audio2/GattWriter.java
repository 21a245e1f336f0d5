package app.audio2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import app.allreceipts.login.ActionBarWrapper;

/**
 * Writes frames to the reader's GATT characteristic, at most 20 bytes per write.
 */
public final class GattWriter extends ActionBarWrapper {
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic characteristic;
    public Object action;

    public GattWriter() {
    }

    public void send(byte[] data) {
        // The frame is cut into chunks of at most 20 bytes: 45 bytes go out as 20, 20 and 5.
        for (int offset = 0; offset < data.length; offset += 20) {
            int length = Math.min(20, data.length - offset);
            byte[] part = new byte[length];
            System.arraycopy(data, offset, part, 0, length);
            synchronized (this) {
                characteristic.setValue(part);
                gatt.writeCharacteristic(characteristic);
                try {
                    // Pauses 50 ms between chunks. An interrupt drops the chunks not yet written.
                    // A notify on this writer ends the pause early.
                    wait(50L);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
