/*
 * Splits each payload into chunkSize pieces and writes them to one GATT characteristic. Because
 * write is synchronized, only one call runs at a time. On the acknowledged characteristic it waits
 * on writeLock after each chunk; on any other characteristic it retries each refused write.
 */
package app.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.allreceipts.login.ReceiptPrinter;

public final class BluetoothWriter extends ReceiptPrinter {
  public BluetoothGatt gatt;
  public BluetoothGattCharacteristic characteristic;
  public Object writeLock;
  public int chunkSize;

  // Writes the data in chunks; on the acknowledged characteristic each chunk waits up to 3s for the lock.
  @Override
  public synchronized void write(byte[] data) {
    int offset;
    int limit;
    byte[] data2;
    // For example, 45 bytes with chunkSize 20 go out as 20, 20 and 5. chunkSize must be positive,
    // since 0 never advances offset.
    if (this.characteristic.getUuid().equals(BleManager.ackedWriteUuid)) {
      limit = this.chunkSize;
      offset = 0;

      while (offset < data.length) {
        int len = Math.min(limit, data.length - offset);
        data2 = new byte[len];
        System.arraycopy(data, offset, data2, 0, len);
        this.characteristic.setValue(data2);
        this.gatt.writeCharacteristic(this.characteristic);
        synchronized (this.writeLock) {
          try {
            // Moves on when another thread notifies writeLock or after 3 s, whichever comes first.
            // On this path the result of writeCharacteristic is not checked.
            this.writeLock.wait(3000L);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          offset += limit;
        }
      }
    } else {
      offset = 0;

      for (limit = this.chunkSize; offset < data.length; offset += limit) {
        int len = Math.min(limit, data.length - offset);
        data2 = new byte[len];
        System.arraycopy(data, offset, data2, 0, len);
        this.characteristic.setValue(data2);
        // writeCharacteristic returns false when the write cannot be started, and it is tried
        // again every 10 ms.
        while (!this.gatt.writeCharacteristic(this.characteristic)) {
          try {
            Thread.sleep(10L);
          } catch (InterruptedException e) {
            // Interruption restores the thread's flag and drops the chunks not yet written.
            Thread.currentThread().interrupt();
            return;
          }
        }

        try {
          Thread.sleep(10L);
        } catch (InterruptedException e) {
        }
      }
    }

  }

  @Override
  public void close() {
  }
}
