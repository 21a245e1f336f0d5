package app.audio;

/**
 * Result of decoding one received audio frame.
 */
public enum FrameResult {
    /**
     * Reordering changes the ordinal() value of each result.
     */
    SUCCESS,
    CRC_ERROR,
    LENGTH_INCORRECT
}
