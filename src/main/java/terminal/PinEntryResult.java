package terminal;

/**
 * Outcome of PIN entry as the terminal layer reports it (converted from the reader's PinOutcome).
 */
public enum PinEntryResult {
    /**
     * Seven outcomes; a switch over them should handle each, including both PIN errors.
     */
    ENTERED,
    BYPASS,
    CANCEL,
    TIMEOUT,
    KEY_ERROR,
    WRONG_PIN_LENGTH,
    INCORRECT_PIN
}
