package audio;

/**
 * Check result of one frame read from the audio input.
 */
public enum FrameStatus {
    /**
     * Only SUCCESS marks a frame that passed its checks.
     */
    SUCCESS,
    CRC_ERROR,
    LENGTH_INCORRECT
}
