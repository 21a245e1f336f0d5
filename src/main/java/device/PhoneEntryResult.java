package device;

/**
 * Outcome of a number (phone or PIN) entry on the reader keypad (as EnumSwitchMaps uses them).
 */
public enum PhoneEntryResult {
    ENTERED,
    TIMEOUT,
    CANCEL,
    WRONG_LENGTH,
    BYPASS
}
