/*
 * startReading starts a new BackgroundTask thread (mode 1) on each call. stop only sets stopped;
 * it closes and joins nothing.
 */
package app.bluetooth;

import app.allreceipts.login.ActionBarWrapper;

import java.io.InputStream;

public final class InputStreamSource extends ActionBarWrapper {
    public ActiveSession session;
    public InputStream stream;
    public boolean stopped;

    public void startReading() {
        (new Thread(new BackgroundTask(1, this))).start();
    }

    @Override
    public void stop() {
        this.stopped = true;
    }
}
