package asn1;

import java.io.IOException;
import java.util.Arrays;

/**
 * ASN.1 OCTET STRING (tag 0x04) holding raw bytes.
 */
public abstract class Asn1Container extends Asn1Writer {
    public final byte[] octets;

    protected Asn1Container(byte[] octets) {
        // Null is refused so encoding and equality never meet a missing array.
        if (octets == null) {
            throw new NullPointerException("octets cannot be null");
        }
        this.octets = octets;
    }

    public byte[] getOctets() {
        // Returns the held array; changing it changes the encoding.
        return octets;
    }

    @Override
    public void encodeTo(DerOutputEncoder out) throws IOException {
        out.writeEncoded(0x04, octets);
    }

    @Override
    public boolean equals(Object o) {
        // Equal by content, so any two containers with the same bytes are equal, whatever their
        // subclass.
        return o instanceof Asn1Container && Arrays.equals(((Asn1Container) o).octets, octets);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(octets);
    }
}
