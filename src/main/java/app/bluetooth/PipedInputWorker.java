/*
 * Each startReading call starts a BackgroundTask thread (mode 4). stop only sets stopped and
 * leaves the pipe open.
 */
package app.bluetooth;

import app.allreceipts.login.ActionBarWrapper;

import java.io.PipedInputStream;

public final class PipedInputWorker extends ActionBarWrapper {
  public ActiveSession session;
  public PipedInputStream stream;
  public boolean stopped;

  public void startReading() {
    (new Thread(new BackgroundTask(4, this))).start();
  }

  @Override
  public void stop() {
    this.stopped = true;
  }
}
