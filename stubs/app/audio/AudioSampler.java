package app.audio;

import android.os.Handler;

/**
 * Stand-in for the MagTek audio-jack sampler: no reader is attached, so after start no samples
 * and no card messages ever reach the handler.
 */
public final class AudioSampler {
    public final Handler handler;
    public boolean running;

    public AudioSampler(Handler handler) {
        this.handler = handler;
    }

    public final void start() {
        running = true;
    }

    public final void stop() {
        running = false;
    }
}
