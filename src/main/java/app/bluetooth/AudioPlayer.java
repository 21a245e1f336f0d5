/*
 * Hands each byte array to a new thread running CommandTask (mode 2), so write returns without
 * waiting for that task. close stops and releases the AudioTrack, then clears the field so a
 * second close does nothing.
 */
package app.bluetooth;

import android.media.AudioTrack;

import app.allreceipts.login.ReceiptPrinter;
import app.fendelio.CommandTask;

public final class AudioPlayer extends ReceiptPrinter {
  public static final Object lock = new Object();
  /** Guards the speaker while one frame plays; the same object as lock. */
  public static final Object sessionId = lock;
  public ActiveSession owner;
  public boolean playing;
  public AudioTrack audioTrack;
  public DeviceController2 controller;

  @Override
  public void write(byte[] data) {
    (new Thread(new CommandTask(this, 2, data))).start();
  }

  @Override
  public void close() {
    if (this.audioTrack != null) {
      try {
        // An exception from stop or release is swallowed, and the lines after it in this block are
        // skipped.
        this.audioTrack.stop();
        this.audioTrack.release();
        this.audioTrack = null;
      } catch (Exception e) {
      }
    }

  }
}
