/*
 * Each startReading call starts a BackgroundTask thread (mode 3). stop only sets the stopped flag.
 */
package app.bluetooth;

import app.allreceipts.login.ActionBarWrapper;

import java.io.InputStream;

public final class InputStreamWorker extends ActionBarWrapper {
  public ActiveSession session;
  public InputStream stream;
  public boolean stopped;

  public void startReading() {
    (new Thread(new BackgroundTask(3, this))).start();
  }

  @Override
  public void stop() {
    this.stopped = true;
  }
}
