package ecutil;

import asn1.ObjectIdentifier;

/**
 * ANSI X9.62 identifiers for the field of an elliptic curve over a binary field and its basis.
 */
public interface CurveTypeTag {
    ObjectIdentifier characteristicTwoField = new ObjectIdentifier("1.2.840.10045.1.2");
    /**
     * Both basis identifiers sit under the characteristic-two field arc above.
     */
    ObjectIdentifier trinomialBasis = new ObjectIdentifier("1.2.840.10045.1.2.3.2");
    ObjectIdentifier pentanomialBasis = new ObjectIdentifier("1.2.840.10045.1.2.3.3");
}
