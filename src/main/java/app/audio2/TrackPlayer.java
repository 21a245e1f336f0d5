package app.audio2;

import android.media.AudioTrack;
import app.allreceipts.login.ActionBarWrapper;
import app.reader2.TaskRunnable;

/**
 * The headphone output of an audio connection: each frame is played as a tone signal on its own
 * thread (reader TaskRunnable code 14). LOCK keeps two frames from playing at once.
 */
public final class TrackPlayer extends ActionBarWrapper {
    public static final Object LOCK = new Object();
    public PosDeviceController controller;
    public DeviceConnection connection;
    public AudioTrack track;
    public boolean playing;
    /** Set when the signal is sent with inverted polarity; each resend flips it. */
    public boolean inverted;

    public TrackPlayer() {
    }

    public void send(byte[] data) {
        // Returns before the frame plays. Separate threads do not guarantee that two quick sends
        // play in call order.
        new Thread(new TaskRunnable(this, 14, data)).start();
    }
}
