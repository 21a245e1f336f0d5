package app.reader2;

/**
 * Errors the card reader or its link reports (as DelegatingAdapter uses them).
 */
public enum TerminalError {
    /**
     * UNKNOWN covers errors that match no other constant.
     */
    UNKNOWN,
    CMD_NOT_AVAILABLE,
    TIMEOUT,
    DEVICE_BUSY,
    INPUT_INVALID,
    CRC_ERROR,
    COMM_ERROR,
    FAIL_TO_START_BTV2,
    COMM_LINK_UNINITIALIZED,
    INVALID_FUNCTION_IN_CURRENT_MODE,
    FAIL_TO_START_SERIAL
}
