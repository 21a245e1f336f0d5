package asn1;

/**
 * OCTET STRING over the given bytes, kept as passed (callers copy when they need to).
 */
public class Asn1OctetString extends Asn1Container {
    /**
     * The array is not copied; later changes to it change this value.
     */
    public Asn1OctetString(byte[] octets) {
        super(octets);
    }
}
