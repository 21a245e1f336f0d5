package app.fendelio;

/**
 * Tones the reader can sound (as DeviceControllerListener uses them).
 */
public enum AudioTone {
    /**
     * SUCCESS has ordinal 0, ALERT 1.
     */
    SUCCESS,
    ALERT
}
