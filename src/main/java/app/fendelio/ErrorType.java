package app.fendelio;

/**
 * Errors the card reader or its link reports (as ActionTask, MessageTask use them).
 */
public enum ErrorType {
    /**
     * These names match DeviceErrorCode constants, but the ordinals differ.
     */
    TIMEOUT,
    FAIL_TO_START_BT
}
