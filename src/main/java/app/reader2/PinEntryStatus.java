package app.reader2;

/**
 * Outcome of a number (phone or PIN) entry on the reader keypad (as CommandTask, ResponseHandler
 * use them).
 */
public enum PinEntryStatus {
    ENTERED,
    TIMEOUT,
    CANCEL,
    /**
     * This is named WRONG_LENGTH here but WRONG_PIN_LENGTH in PinStatus.
     */
    WRONG_LENGTH,
    BYPASS
}
