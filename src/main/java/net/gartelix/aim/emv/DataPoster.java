package net.gartelix.aim.emv;

/**
 * Failures of posting data to the reader (as DataDispatchTask uses them).
 */
public enum DataPoster {
    /**
     * The only failure kind: the audio reader is not plugged in.
     */
    AUDIO_DEVICE_NOT_CONNECTED
}
