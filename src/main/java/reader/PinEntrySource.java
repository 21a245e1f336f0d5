package reader;

/**
 * Where a PIN is entered: on the phone or on the reader keypad (as EnumSwitchMaps uses them).
 */
public enum PinEntrySource {
    /**
     * These are the only two sources: the phone and the reader keypad.
     */
    PHONE,
    KEYPAD
}
