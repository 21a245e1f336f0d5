package app.audio2;

/**
 * Header of the PIN keyboard command; see CommandCode for the header layout.
 */
public final class ButtonEvent {
    /**
     * The class holds only constants, so it is never instantiated.
     */
    private ButtonEvent() {
    }

    /** Ask for a PIN on the reader's keyboard (payload TLV with DF2F, the key type). */
    public static final byte[] PIN_KEYBOARD_HEADER = {0x50, 0x00};
}
