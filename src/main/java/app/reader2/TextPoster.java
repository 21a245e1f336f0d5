package app.reader2;

/**
 * Success or failure of a reader text command (as ResponseHandler uses them).
 */
public enum TextPoster {
    /**
     * These are the only two outcomes a text command has.
     */
    SUCCESS,
    FAIL
}
