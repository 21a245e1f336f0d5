package app.util;

import android.os.Handler;

import app.io.AudioIoContext;
import config.RecordSettings;
import idtech.Entry;

/**
 * One audio reader session of the SDK: the audio I/O it runs on, its settings, the reader entry
 * it serves, whether a headset (the reader) is plugged in, and where results go.
 */
public final class IoRequest {
    public AudioIoContext ioContext;
    public RecordSettings settings;
    public Entry entry;
    /**
     * Volatile because it is read from other threads without a lock.
     */
    public volatile boolean headsetAttached;
    /** Receives the session's results; cleared when the session ends. */
    public Object callback;
    /** Thread the results are delivered on; cleared when the session ends. */
    public Handler handler;

    /** Stops and frees the recorder and player of this session. */
    public final void release() {
        AudioIoContext io = this.ioContext;
        // Without audio I/O there is nothing to stop.
        if (io != null) {
            // The recorder is stopped before it is released.
            io.recorder.stop();
            io.recorder.release();
            io.player.stop();
        }
    }
}
