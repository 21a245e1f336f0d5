package terminal;

import android.os.Handler;
import android.os.Looper;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Power lines of a terminal's built-in reader, driven through sysfs files. state is 0 when off,
 * 1 while powering up and 2 once the power-up step ran; a phone has no such files, so writing
 * fails there.
 */
public final class PowerControl {
    /** The handler task the power steps report to. */
    public final Object task;
    /**
     * Bound to the main looper, so the power steps run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Writer writer = new Writer();
    /**
     * Guarded by this object's monitor; PowerTask changes it there and notifies waiters.
     */
    public int state;

    public PowerControl(Object task) {
        this.task = task;
    }

    /** Writes pin values to sysfs files. */
    public static final class Writer {
        public void write(int value, String path) throws IOException {
            FileWriter out = new FileWriter(path);
            try {
                out.write(String.valueOf(value));
            } finally {
                // Closed in finally so a failed write does not leave the sysfs file open.
                out.close();
            }
        }
    }
}
