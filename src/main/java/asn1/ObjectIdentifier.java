package asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * ASN.1 OBJECT IDENTIFIER (tag 0x06) in dotted form, e.g. "1.2.840.10045.3.1.7". Anything that is
 * not at least two dot-separated numbers with a first arc of 0, 1 or 2 (and a second arc below 40
 * under 0 and 1) is refused with IllegalArgumentException, so a curve name such as "prime256v1"
 * is never mistaken for an identifier. Equal strings give equal identifiers, for use as keys.
 */
public class ObjectIdentifier extends Asn1Writer {
    public final String id;

    public ObjectIdentifier(String id) {
        if (id == null) {
            throw new NullPointerException("'identifier' cannot be null");
        }
        if (!isValid(id)) {
            throw new IllegalArgumentException("string " + id + " not an OID");
        }
        this.id = id;
    }

    static boolean isValid(String id) {
        // Limit -1 keeps trailing empty arcs, so "1.2." is refused.
        String[] arcs = id.split("\\.", -1);
        if (arcs.length < 2) {
            return false;
        }
        for (String arc : arcs) {
            // Leading zeros are refused: "1.02" is not an identifier, but "1.0" is.
            if (arc.isEmpty() || (arc.length() > 1 && arc.charAt(0) == '0')) {
                return false;
            }
            for (int i = 0; i < arc.length(); i++) {
                if (arc.charAt(i) < '0' || arc.charAt(i) > '9') {
                    return false;
                }
            }
        }
        // The first arc is a single digit from 0 to 2.
        if (arcs[0].length() > 1 || arcs[0].charAt(0) > '2') {
            return false;
        }
        // Under arc 2 the second arc has no upper bound.
        return arcs[0].charAt(0) == '2' || new BigInteger(arcs[1]).compareTo(BigInteger.valueOf(40)) < 0;
    }

    public String getId() {
        return id;
    }

    /** First two arcs as 40 * a + b, then each arc in base 128 with the high bit on all but the last byte. */
    public byte[] getContents() {
        // Already validated, so no empty arcs remain.
        String[] arcs = id.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 1.2 gives 40 * 1 + 2 = 42, the byte 0x2A.
        writeArc(out, new BigInteger(arcs[0]).multiply(BigInteger.valueOf(40)).add(new BigInteger(arcs[1])));
        for (int i = 2; i < arcs.length; i++) {
            writeArc(out, new BigInteger(arcs[i]));
        }
        return out.toByteArray();
    }

    private static void writeArc(ByteArrayOutputStream out, BigInteger arc) {
        // Seven bits per byte, and at least one byte so 0 still writes 0x00. 840 gives 86 48.
        int groups = Math.max(1, (arc.bitLength() + 6) / 7);
        for (int g = groups - 1; g >= 0; g--) {
            int bits = arc.shiftRight(g * 7).intValue() & 0x7F;
            out.write(g == 0 ? bits : bits | 0x80);
        }
    }

    @Override
    public void encodeTo(DerOutputEncoder out) throws IOException {
        out.writeEncoded(0x06, getContents());
    }

    @Override
    public boolean equals(Object o) {
        // Compared as strings, matching the constructor's validated text.
        return o instanceof ObjectIdentifier && ((ObjectIdentifier) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
