package asn1;

import java.io.IOException;
import java.math.BigInteger;

/**
 * ASN.1 INTEGER (tag 0x02), contents in minimal two's complement; 300 encodes as 02 02 01 2C.
 */
public class Asn1Integer extends Asn1Writer {
    public final BigInteger value;

    public Asn1Integer(int value) {
        this(BigInteger.valueOf(value));
    }

    public Asn1Integer(BigInteger value) {
        this.value = value;
    }

    @Override
    public void encodeTo(DerOutputEncoder out) throws IOException {
        // toByteArray adds a sign byte where needed: 128 encodes as 02 02 00 80, so it is not read
        // as negative.
        out.writeEncoded(0x02, value.toByteArray());
    }

    @Override
    public boolean equals(Object o) {
        // value must be non-null for encoding, equality and hashing.
        return o instanceof Asn1Integer && ((Asn1Integer) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
