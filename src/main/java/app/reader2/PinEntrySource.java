package app.reader2;

/**
 * Where a PIN is entered: on the phone or on the reader keypad (as DelegatingAdapter uses them).
 */
public enum PinEntrySource {
    PHONE,
    KEYPAD
}
