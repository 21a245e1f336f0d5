package app.bluetooth;

/**
 * How a prompt shown on the reader ended.
 */
public enum DisplayResult {
    CANCEL_BUTTON_PRESSED,
    CONFIRM_BUTTON_PRESSED,
    BUTTON_CONFIRMATION_TIMEOUT,
    DISPLAY_END,
    CANCELLED_BY_COMMAND
}
