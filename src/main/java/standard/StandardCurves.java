package standard;

import java.util.Hashtable;

import ecutil.CurveNameTable;

/**
 * SEC 2 curves by lower-case name and by object identifier (secp256r1 is the same curve as
 * X9.62 prime256v1).
 */
public final class StandardCurves {
    public static final Hashtable oidsByName = new Hashtable();
    public static final Hashtable entriesByOid = new Hashtable();

    static {
        // Lookups go by lower-case name; secp256r1 maps to the prime256v1 identifier, which maps
        // to its entry.
        oidsByName.put("secp256r1", CurveNameTable.prime256v1Oid);
        entriesByOid.put(CurveNameTable.prime256v1Oid, CurveNameTable.prime256v1);
    }

    private StandardCurves() {
    }
}
