package crypto.params;

import asn1.ObjectIdentifier;

/**
 * Object identifier constants for elliptic curves.
 */
public interface CurveOids
{
    /** FRP256v1 curve OID: 1.2.250.1.223.101.256.1 */
    ObjectIdentifier oid = new ObjectIdentifier(
            "1.2.250.1.223.101.256.1");

}
