package magtek;

import android.os.Handler;

/**
 * Stand-in for the MagTek reader SDK: the audio reading session of a MagTek reader: its read
 * thread, the handler its messages go to and its configuration.
 */
public final class ReaderSession {
    public volatile boolean running;
    public Thread readThread;
    public Handler handler;
    public ReaderConfig config;

    public final void release() {
        running = false;
        readThread = null;
    }
}
