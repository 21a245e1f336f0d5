package crypto.params;

import asn1.ObjectIdentifier;

import java.util.Hashtable;

/**
 * Registry of the FRP256v1 elliptic curve.
 * <p>
 * Maps the lower-case curve name to its object identifier and the object
 * identifier to its {@link CurveParameters}.
 */
public abstract class CurveRegistry
{
    /**
     * Keys are lower-case curve names, so a caller must lower-case a name before looking it up
     * here.
     */
    public static final Hashtable curvesByName = new Hashtable();
    public static final Hashtable curveParams = new Hashtable();

    static
    {
        CurveParameters p = new CurveParameters(0);
        ObjectIdentifier o1 = CurveOids.oid;

        curvesByName.put("FRP256v1".toLowerCase(), o1);
        Hashtable hashtable = new Hashtable();
        hashtable.put(o1, "FRP256v1");
        // Parameters are keyed by the same OID that the name maps to, so a name lookup followed by
        // a lookup here reaches p.
        curveParams.put(o1, p);
    }
}
