package reader;

/**
 * Outcome of PIN entry (as EnumSwitchMaps uses them).
 */
public enum PinEntryResult {
    /**
     * There are seven outcomes, with ordinals in this order, so append rather than insert.
     */
    ENTERED,
    BYPASS,
    CANCEL,
    TIMEOUT,
    KEY_ERROR,
    WRONG_PIN_LENGTH,
    INCORRECT_PIN
}
