package app.audio2;

/**
 * Two-byte headers of the commands sent to the audio-jack / serial reader: byte 0 is the command
 * group, byte 1 the function. An odd function byte marks an encrypted payload (see
 * ResponsePacket), so every plain command here has an even one.
 */
public final class CommandCode {
    /**
     * The class holds only constants. The header arrays are public and mutable and every user
     * shares them, so none may be written to. A new plain command must keep an even function byte,
     * because an odd one marks the payload as encrypted.
     */
    private CommandCode() {
    }

    /** Wait for a card to be swiped, inserted or tapped. */
    public static final byte[] CHECK_CARD = {0x10, 0x00};
    /** Start the EMV kernel on the inserted card. */
    public static final byte[] START_EMV = {0x10, 0x10};
    /** Read a list of tags from the device (payload DF0A + list). */
    public static final byte[] READ_TAGS = {0x20, 0x00};
    /** Ask the device for its information block (payload DF59 + INFO_TAGS). */
    public static final byte[] GET_INFO = {0x20, 0x10};
    /** Encrypt the payload with the working key. */
    public static final byte[] ENCRYPT_DATA = {0x30, 0x00};
    /** Raw command written as it stands. */
    public static final byte[] W = {0x40, 0x00};
    /** Status poll: queued without waking the command monitor. */
    public static final byte[] quietCommand = {0x00, 0x00};
    /** Progress answer: the device is still busy, so the pending response is kept. */
    public static final byte[] keepPendingCommand = {0x00, 0x02};

    /**
     * Tags asked for by GET_INFO: bootloader, firmware and hardware versions, serial number,
     * battery level and percentage, and the maximum packet size (DF3A).
     */
    public static final byte[] INFO_TAGS = {
            (byte) 0xDF, 0x01, (byte) 0xDF, 0x02, (byte) 0xDF, 0x03, (byte) 0xDF, 0x04,
            (byte) 0xDF, 0x05, (byte) 0xDF, 0x06, (byte) 0xDF, 0x3A};
}
