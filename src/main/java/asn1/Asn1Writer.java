package asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.pos.PosListenerAdapter;

/**
 * A primitive ASN.1 value that knows its own DER encoding (tag, length, contents).
 */
public abstract class Asn1Writer implements Asn1Object {
    @Override
    public Asn1Writer toPrimitive() {
        // Already primitive.
        return this;
    }

    public abstract void encodeTo(DerOutputEncoder out) throws IOException;

    /** Writes the DER encoding through the adapter's output stream. */
    public void encode(PosListenerAdapter out) throws IOException {
        out.writeEncodable(this);
    }

    public byte[] getEncoded() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DerOutputEncoder out = new DerOutputEncoder(bytes);
        // getEncoded always asks for DER.
        out.derEncoding = true;
        encodeTo(out);
        // A new array on every call.
        return bytes.toByteArray();
    }
}
