/*
 * startReading starts a new BackgroundTask thread (mode 2) on each call. stop only sets stopped;
 * it closes and joins nothing.
 */
package app.bluetooth;

import app.allreceipts.login.ActionBarWrapper;

import java.io.PipedInputStream;

public final class PipedInputSource extends ActionBarWrapper {
    public ActiveSession session;
    public PipedInputStream stream;
    public boolean stopped;

    public void startReading() {
        (new Thread(new BackgroundTask(2, this))).start();
    }

    @Override
    public void stop() {
        this.stopped = true;
    }
}
