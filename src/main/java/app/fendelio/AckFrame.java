package app.fendelio;

import java.io.ByteArrayOutputStream;

/**
 * Acknowledgement of a received command: its tag and a status, no payload, framed like a
 * CommandFrame (0xAA, tag, status, zero length, checksum, 0xBB, with 0xCC escapes).
 */
public final class AckFrame extends ByteRecord {
    /** Share of the card data key; the reader's share is not part of this tree. */
    public static final byte[] keyBytes = new byte[4];

    public AckFrame(byte tag, byte status) {
        super(tag, status);
    }

    @Override
    public final byte[] getBytes() {
        // The two zero bytes are the length; the checksum covers these four bytes before escaping.
        byte[] body = new byte[] { tag, status, 0, 0 };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write((byte) 0xAA);
        for (int i = 0; i <= body.length; i++) {
            byte b = i < body.length ? body[i] : CryptoUtils.checksum(body);
            // A byte equal to a marker is preceded by 0xCC; status 0xBB goes out as 0xCC 0xBB.
            if (b == (byte) 0xAA || b == (byte) 0xBB || b == (byte) 0xCC)
                out.write((byte) 0xCC);
            out.write(b);
        }
        out.write((byte) 0xBB);
        return out.toByteArray();
    }
}
