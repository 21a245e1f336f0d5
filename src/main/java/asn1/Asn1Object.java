package asn1;

/**
 * Anything that can be written as ASN.1: it gives its primitive (encodable) form.
 */
public interface Asn1Object {
    /**
     * Writers return themselves; structured objects build their primitive form.
     */
    Asn1Writer toPrimitive();
}
