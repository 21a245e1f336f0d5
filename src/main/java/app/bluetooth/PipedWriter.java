/*
 * Writes each byte array to the piped stream. An IOException is printed and dropped, and close
 * leaves the pipe open.
 */
package app.bluetooth;

import app.allreceipts.login.ReceiptPrinter;

import java.io.IOException;
import java.io.PipedOutputStream;

public final class PipedWriter extends ReceiptPrinter {
  public PipedOutputStream pipe;

  @Override
  public void write(byte[] data) {
    try {
      this.pipe.write(data);
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  @Override
  public void close() {
  }
}
