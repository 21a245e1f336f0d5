/*
 * Builds one reader command from a tag, a status byte and an optional payload, and turns it into
 * wire bytes. When the shared encryptionEnabled flag is on, the two-argument constructor adds a
 * checksum to the payload, pads it, encrypts it with the shared key and sets status bit 0x40; tag
 * 0x50 is the exception. getBytes writes the tag, status, a two-byte length, the payload and a
 * checksum, then adds start and end markers and escapes. Both constructors also update the static
 * fastMode flag. getBytes calls DeviceConfig.sessionHandler, which must be set first.
 */
package app.fendelio;

import java.io.ByteArrayOutputStream;

public final class CommandFrame extends ByteRecord {
    public static boolean encryptionEnabled = false;
    /**
     * Shared by all frames: a frame tagged 0x90 sets it, 0x91 leaves it unchanged, and any other
     * tag clears it.
     */
    public static boolean fastMode = false;
    /** Adds a short pause before each whole-packet GATT write; off unless a link needs it. */
    public static boolean slowWrite = false;
    /**
     * Holds the payload as it will be sent; after encryption this is the padded ciphertext, not
     * the caller's bytes.
     */
    public byte[] data;
    /** The command this frame carries (its tag), as the message handler reads it. */
    public final byte opcode = tag;

    /**
     * Read only while a frame is being built, so changing it later does not affect frames made
     * earlier.
     */
    public static byte[] key = null;
    public static final byte[] signature = new byte[] { 0x35, 0x13,
                                                        -125, -81, };

    /**
     * Keeps the payload as given, with no encryption; clone uses this constructor, so a copy is
     * not encrypted a second time.
     */
    public CommandFrame(byte tag, byte status, byte[] dataEntry) {
        super(tag, status);

        this.data = dataEntry;

        if (tag == (byte) 0x90)
            fastMode = true;
        else if (tag != (byte) 0x91)
            fastMode = false;
    }

    public CommandFrame(byte tag, byte[] dataEntry) {
        super(tag, (byte) 0x00);

        // Tag 0x50 always gets status 0x80, and it is the only tag that is never encrypted.
        if (tag == (byte) 0x50)
            status = (byte) 0x80;

        this.data = dataEntry;

        if (encryptionEnabled && tag != (byte) 0x50) {
            status |= (byte) 0x40;

            // A null payload is not encrypted, but bit 0x40 has already been set.
            if (data != null) {
                byte byte_sum = CryptoUtils.checksum(data);
                byte[] data_with_sum = new byte[data.length + 1];
                System.arraycopy(data, 0, data_with_sum, 0, data.length);
                data_with_sum[data.length] = byte_sum;

                // pad to a multiple of 8, every padding byte holding the padding length
                int padding = 8 - data_with_sum.length % 8;
                // For example, 12 bytes plus the checksum make 13, so 3 padding bytes bring it to
                // 16; 15 bytes plus the checksum make 16, so a full block of eight 8s is added and
                // the padding is never zero.
                byte[] bytes = new byte[data_with_sum.length + padding];
                System.arraycopy(data_with_sum, 0, bytes, 0, data_with_sum.length);
                for (int i = 0; i < padding; i++)
                    bytes[bytes.length - 1 - i] = (byte) padding;

                // Only copies are passed to encrypt, so the caller's array stays as it was.
                data = CryptoUtils.encrypt(bytes, key);
            }
        }

        if (tag == (byte) 0x90)
            fastMode = true;
        else if (tag != (byte) 0x91)
            fastMode = false;
    }

    @Override
    public final byte[] getBytes() {
        byte frameTag = tag;
        byte frameStatus = status;
        byte[] frameData = data;
        byte[] openParen = DeviceConfig.seed;

        ByteArrayOutputStream mainStream = new ByteArrayOutputStream();
        mainStream.write(frameTag);
        mainStream.write(frameStatus);
        // The length is written high byte first, so 300 bytes give 0x01 0x2C; a length above 65535
        // loses its upper bits.
        int length;
        if (frameData == null)
            length = 0;
        else
            length = (byte) ((frameData.length >> 8) & 0xFF);

        mainStream.write(length);
        if (frameData == null)
            length = 0;
        else
            length = (byte) (frameData.length & 0xFF);

        mainStream.write(length);
        if (frameData != null)
            mainStream.write(frameData, 0, frameData.length);

        ByteArrayOutputStream headerStream = new ByteArrayOutputStream();
        headerStream.write(frameTag);
        headerStream.write(frameStatus);
        if (frameData == null)
            length = 0;
        else
            length = (byte) ((frameData.length >> 8) & 0xFF);

        headerStream.write(length);
        if (frameData == null)
            length = 0;
        else
            length = (byte) (frameData.length & 0xFF);

        headerStream.write(length);
        if (frameData != null)
            headerStream.write(frameData, 0, frameData.length);

        // The checksum covers tag, status, length and payload, and it is added before escaping, so
        // it is escaped too if it equals a marker byte.
        byte checksum = CryptoUtils.checksum(headerStream.toByteArray());
        mainStream.write(checksum);

        ByteArrayOutputStream localAuthStream = new ByteArrayOutputStream();
        localAuthStream.write(headerStream.toByteArray(), 0, headerStream.size());
        byte checksumValue = CryptoUtils.checksum(headerStream.toByteArray());
        localAuthStream.write(checksumValue);

        // frame starts with 0xAA, ends with 0xBB; 0xAA, 0xBB and 0xCC inside are escaped with 0xCC
        byte[] data = mainStream.toByteArray();
        mainStream.reset();
        mainStream.write((byte) 0xAA);
        // For example, body bytes 01 AA 02 go out as AA 01 CC AA 02 BB.
        for (int i = 0; i < data.length; i++) {
            byte byte_data = data[i];
            if (byte_data == (byte) 0xAA || byte_data == (byte) 0xBB || byte_data == (byte) 0xCC)
                mainStream.write((byte) 0xCC);
            mainStream.write(data[i]);
        }
        mainStream.write((byte) 0xBB);
        EmvHelper.bytesToHex(localAuthStream.toByteArray());
        FendeLioController handler = DeviceConfig.sessionHandler;
        EmvHelper.prepare();
        EmvHelper.bytesToHex(localAuthStream.toByteArray());
        // Runs on every call, after the bytes are built; if sessionHandler is null, this call
        // throws.
        handler.onRequestInjectSessionKey();
        return mainStream.toByteArray();
    }

    /**
     * Returns the frame's own array, so changing it changes the frame.
     */
    public final byte[] getData() {
        return data;
    }

    /**
     * Shares the data array rather than copying it, and applies the fastMode rule for the tag
     * again.
     */
    @Override
    public final Object clone() {
        return new CommandFrame(tag, status, data);
    }

    /**
     * Compares tag and payload bytes only; status is ignored. Two null payloads count as equal; if
     * just one is null, the length check throws, which is caught and gives false.
     */
    @Override
    public final boolean equals(Object command) {
        if (! (command instanceof CommandFrame))
            return false;

        CommandFrame source_cmd = (CommandFrame) command;

        if (source_cmd.tag != this.tag)
            return false;

        byte[] array_b = this.data;
        byte[] array_s = source_cmd.data;

        if (array_s == null && array_b == null)
            return true;

        try {
            if (array_s.length != array_b.length)
                return false;

            for (int index = 0; index < array_b.length; index++)
                if (array_s[index] != array_b[index])
                    return false;
        } catch (Exception exception) {
            return false;
        }

        return true;
    }
}
