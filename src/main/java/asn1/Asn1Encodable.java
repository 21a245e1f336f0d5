package asn1;

import java.io.IOException;

/**
 * A structured ASN.1 object (e.g. an EC point or field description) that builds its primitive
 * form on demand.
 */
public abstract class Asn1Encodable implements Asn1Object {
    public Asn1Encodable() {
    }

    public abstract Asn1Writer toAsn1Primitive();

    @Override
    public final Asn1Writer toPrimitive() {
        // Final, so subclasses give their form only through toAsn1Primitive.
        return toAsn1Primitive();
    }

    public byte[] getEncoded() throws IOException {
        // The primitive form is rebuilt on every call.
        return toAsn1Primitive().getEncoded();
    }
}
