package registry;

import java.util.Hashtable;

import ecutil.CurveNameTable;

/**
 * First table searched for a curve: the curves this app carries its own parameters for, by
 * lower-case SEC name and by object identifier. P-256 is listed as secp256r1; its X9.62 name
 * prime256v1 is found through CurveNameTable.
 */
public final class CurveRegistry {
    /**
     * Hashtable accepts no null key or value. CurveNameTable.prime256v1 and its OID must therefore
     * be non-null when this class loads.
     */
    public static final Hashtable entriesByName = new Hashtable();
    public static final Hashtable entriesByOid = new Hashtable();

    static {
        entriesByName.put("secp256r1", CurveNameTable.prime256v1);
        entriesByOid.put(CurveNameTable.prime256v1Oid, CurveNameTable.prime256v1);
    }

    private CurveRegistry() {
    }
}
