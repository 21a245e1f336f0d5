package app.audio2;

import android.os.Handler;
import tlv.TlvCodec;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The USB serial side of the reader: its input is polled on a thread (ActionRunnable) and the
 * bytes go to the sink connection; state 0 means closed. Power of the reader module is switched
 * through its sysfs value file.
 */
public final class EventHub {
    /**
     * The no-argument Handler binds to the creating thread's looper, so the hub must be built on a
     * thread that has one.
     */
    public final Handler handler = new Handler();
    public TlvCodec codec;
    public InputStream input;
    public DeviceConnection sink;
    public int state;
    public volatile boolean stopped;

    /**
     * Writes a number to a sysfs value file; a missing file is ignored.
     */
    public final void writeValue(int value, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // The value is written as decimal text, so 1 is written as the single character '1'.
            out.write(String.valueOf(value).getBytes());
        } catch (IOException e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
