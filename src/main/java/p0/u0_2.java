package p0;

/**
 * Link errors of a reader session.
 */
public enum u0_2 {
    /**
     * Reported to the listener when the low energy pipe cannot be built.
     */
    FAIL_TO_START_BTV4
}
