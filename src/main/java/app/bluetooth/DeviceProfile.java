package app.bluetooth;

/**
 * Audio link profile of the phone the reader is plugged into (sample rate, record source, tone
 * timing, volume offset) and the flags of the audio session that waiters block on.
 */
public final class DeviceProfile {
    public static final Object lock = new Object();
    /** Output and input sample rate in Hz. */
    public static int sampleRate = 44100;
    /** Record source passed to AudioRecord (1 is the microphone). */
    public static int gain = 1;
    /** Steps below the maximum music volume used while sending. */
    public static int bitDepth = 0;
    /** Channel option of the tone signal: 1 inverts one channel. */
    public static int channelCount = 0;
    /** Samples per bit of the tone signal. */
    public static int tone1Freq = 22;
    /** Samples of rest around each byte of the tone signal. */
    public static int tone2Freq = 22;
    public static boolean isHighEnd;
    public static boolean initialized;
    public static boolean active;
    public static boolean cancelRequested;
    public static boolean verbose;
    public static boolean ready;

    private DeviceProfile() {
    }

    /**
     * Records whether the audio link answered and wakes the threads waiting for it.
     */
    public static void signalReady(boolean isReady) {
        synchronized (lock) {
            ready = isReady;
            lock.notifyAll();
        }
    }

    /**
     * Records whether an audio session runs and wakes the threads waiting for it.
     */
    public static void notifyState(boolean isActive) {
        synchronized (lock) {
            active = isActive;
            lock.notifyAll();
        }
    }
}
