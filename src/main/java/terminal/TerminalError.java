package terminal;

/**
 * Errors the card reader or its link reports (as ActionRunnable uses them).
 */
public enum TerminalError {
    INVALID_FUNCTION_IN_CURRENT_MODE,
    /**
     * Also used for link failures that have no more specific error.
     */
    ILLEGAL_STATE,
    FAIL_TO_START_SERIAL
}
