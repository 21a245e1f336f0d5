package app.io;

/**
 * Result of an audio-jack reader task (as AudioTask uses them).
 */
public enum ResultStatus {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    PARSED,
    FAILED,
    TIMEDOUT,
    CANCELED
}
