package device;

/**
 * Outcome of PIN entry (as EnumSwitchMaps uses them).
 */
public enum PinEntryResult {
    ENTERED,
    BYPASS,
    CANCEL,
    TIMEOUT,
    WRONG_PIN_LENGTH,
    INCORRECT_PIN
}
