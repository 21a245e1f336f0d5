/*
 * Starts a background reader thread for a DeviceConnection's input stream and stops it through the
 * stopped flag. Kind 0 hands the work to an ActionRunnable with index 29; any other kind uses
 * TaskRunnable index 0, which polls input and passes bytes to owner.onDataReceived.
 */
package app.audio2;

import androidx.activity.ActionRunnable;

import app.task.TaskBase;

import java.io.InputStream;

public final class PipedStreamReader extends TaskBase {
    public final DeviceConnection owner;
    public final InputStream input;
    public boolean stopped = false;
    public final int _kind;

    public PipedStreamReader(DeviceConnection parent, InputStream in, int kind) {
        super(5);
        _kind = kind;
        owner = parent;
        input = in;
    }

    public final void startReading() {
        switch (_kind)
        {
            case 0:
                new Thread(new ActionRunnable(29, this)).start();
                return;
            default:
                // For these kinds input must be a PipedInputStream, or the reader thread ends with
                // ClassCastException.
                new Thread(new TaskRunnable(0, this)).start();
                return;
        }
    }

    @Override
    public final void cancel() {
        switch (_kind)
        {
            case 0:
                    stopped = true;
                    return;
            default:
                // Both kinds only set stopped; TaskRunnable's loop checks it at the top of each
                // pass.
                stopped = true;
        }
    }
}
