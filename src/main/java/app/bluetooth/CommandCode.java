package app.bluetooth;

/**
 * Two-byte headers of the commands sent to the Bluetooth reader: byte 0 is the command group,
 * byte 1 the function. An odd function byte marks an encrypted payload (see Packet), so every
 * plain command here has an even one.
 */
public final class CommandCode {
    private CommandCode() {
    }

    /** Read the reader's identity, versions and key serial numbers (answered as TLV). */
    public static final byte[] GET_DEVICE_INFO = {0x20, 0x00};
    /** Wait for a card to be swiped, inserted or tapped. */
    public static final byte[] CHECK_CARD = {0x10, 0x00};
    /** Start the EMV kernel on the inserted card. */
    public static final byte[] START_EMV = {0x10, 0x10};
    /** Select the card slot (ICC or SAM) before an APDU exchange. */
    public static final byte[] SELECT_SLOT = {0x10, 0x20};
    /** Load a CA public key into the kernel. */
    public static final byte[] LOAD_CAPK = {0x10, 0x30};
    /** Encrypt the payload with the working key. */
    public static final byte[] ENCRYPT_DATA = {0x30, 0x00};
    /** Inject master or session keys. */
    public static final byte[] INJECT_KEYS = {0x30, 0x10};
    /** PIN pad request carrying an APDU for the card. */
    public static final byte[] PINPAD1 = {0x50, 0x00};
    /** Turn device features (LED, buzzer, display) on or off. */
    public static final byte[] ENABLE_CONTROL = {0x60, 0x00};
    /** Set the digit pairs shown on the device display. */
    public static final byte[] SET_DIGIT_PAIRS = {0x60, 0x10};
    /** Hex data passed through to the device. */
    public static final byte[] SEND_HEX_DATA = {0x70, 0x00};
    /** Extended data block following SEND_HEX_DATA. */
    public static final byte[] EXTENDED_DATA = {0x70, 0x10};
    /** Raw command written as it stands. */
    public static final byte[] RAW_COMMAND = {0x70, 0x20};
}
