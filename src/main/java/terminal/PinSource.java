package terminal;

/**
 * Where the PIN is entered: on the terminal's keypad or on the phone.
 */
public enum PinSource {
    /**
     * The PIN is typed on the terminal; PHONE means on the app's screen.
     */
    KEYPAD,
    PHONE
}
