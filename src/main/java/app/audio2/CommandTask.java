package app.audio2;

import app.audio.ReaderMode;

/**
 * Settings of the audio swipe path, set from the device config (see
 * PosDeviceController.setAmountTag), and the audio input they apply to.
 */
public final class CommandTask {
    public static final Object state = new Object();
    public static final Object monitor = new Object();
    public static PosDeviceController controller;
    public static AudioInput audioInput;

    /** First byte of every audio frame. */
    public static int audioPrefix = 0x55;
    public static int cppMode = 0;
    public static boolean delayVolume = false;
    public static boolean vlpEnabled = false;
    public static int tapVolume;
    public static int swipeVolume;
    public static int attenuationLevel;
    public static double compressionRatio;
    public static int expectedBandwidth;
    /**
     * This is used as the decoder bit rate; a value of 0 or less makes AudioInput use 2000.
     */
    public static int roundLimit = 2000;
    public static ReaderMode algorithm = ReaderMode.NORMAL;
    public static int noiseSamples;
    public static int decoderMode = 2;
    public static String configString = "";

    /**
     * Starts the audio input again with the current settings.
     */
    public static void restart() {
        // The field is read once, so a concurrent change of audioInput cannot swap the input
        // partway through a restart.
        AudioInput input = audioInput;
        if (input != null) {
            input.stop();
            // stop sets closed, so it is cleared here before reuse; startReading sets it again if
            // the recorder fails.
            input.closed = false;
            // A new decoder is built, so a changed algorithm and roundLimit take effect.
            input.initialize();
            input.startReading();
        }
    }
}
