/*
 * Writes the whole array and flushes it at once. An IOException is printed and not rethrown, and
 * close leaves the stream open.
 */
package app.bluetooth;

import app.allreceipts.login.ReceiptPrinter;

import java.io.IOException;
import java.io.OutputStream;

public final class StreamOutput extends ReceiptPrinter {
  public OutputStream stream;

  @Override
  public void write(byte[] data) {
    OutputStream out = this.stream;

    try {
      out.write(data, 0, data.length);
      out.flush();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  @Override
  public void close() {
  }
}
