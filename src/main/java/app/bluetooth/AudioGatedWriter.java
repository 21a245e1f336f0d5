/*
 * Writes each byte array to the output stream. When BluetoothSession.emvPowerFlag and errorCount
 * are both 1, DeviceController2.audioGate is paused before the write and resumed after it.
 */
package app.bluetooth;

import app.allreceipts.login.ReceiptPrinter;

import java.io.IOException;
import java.io.OutputStream;

public final class AudioGatedWriter extends ReceiptPrinter {
  public OutputStream out;

  @Override
  public void write(byte[] data) {
    try {
      if (BluetoothSession.emvPowerFlag == 1
          && BluetoothSession.errorCount == 1) {
        DeviceController2.audioGate.pause();
      }

      this.out.write(data);
      if (BluetoothSession.emvPowerFlag == 1 && BluetoothSession.errorCount == 1) {
        DeviceController2.audioGate.resume();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void close() {
  }
}
