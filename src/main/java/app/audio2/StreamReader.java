/*
 * Polls input on a new thread through TaskRunnable index 1, passing bytes to owner until cancel
 * sets stopped; set input and owner before startReading.
 */
package app.audio2;

import app.task.TaskBase;

import java.io.InputStream;

public final class StreamReader extends TaskBase {
    public InputStream input;
    public DeviceConnection owner;
    public boolean stopped;

    public final void startReading() {
        new Thread(new TaskRunnable(1, this)).start();
    }

    @Override
    public final void cancel() {
        this.stopped = true;
    }

    public StreamReader(int type) {
        super(type);
    }
}
