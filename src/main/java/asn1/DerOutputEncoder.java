package asn1;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes ASN.1 values to a stream. derEncoding asks for the distinguished (DER) form, which every
 * value here produces anyway: definite lengths, minimal length octets.
 */
public class DerOutputEncoder {
    public final OutputStream out;
    public boolean derEncoding;

    public DerOutputEncoder(OutputStream out) {
        this.out = out;
    }

    /** Short form up to 127; otherwise 0x80 | byte count, then the big-endian length bytes. */
    public void writeLength(int length) throws IOException {
        if (length < 128) {
            // 100 gives the single byte 0x64; 300 gives 82 01 2C.
            out.write(length);
            return;
        }
        int size = 1;
        // Counts the bytes needed: 300 needs two.
        for (int v = length >>> 8; v != 0; v >>>= 8) {
            size++;
        }
        out.write(0x80 | size);
        for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
            // write keeps only the low eight bits of each shifted value.
            out.write(length >>> shift);
        }
    }

    /** Tag byte, length, then the contents. */
    public void writeEncoded(int tag, byte[] contents) throws IOException {
        // One tag byte, so only tag numbers that fit the low-tag form.
        out.write(tag);
        writeLength(contents.length);
        out.write(contents);
    }
}
