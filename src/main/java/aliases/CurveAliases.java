package aliases;

import java.util.Hashtable;

import ecutil.CurveNameTable;

/**
 * NIST names (upper case, e.g. "P-256") mapped to the object identifier under which
 * StandardCurves keeps the curve.
 */
public final class CurveAliases {
    public static final Hashtable oidsByName = new Hashtable();

    static {
        // Keys must be upper case. Only P-256 is listed, so any other NIST name finds nothing.
        oidsByName.put("P-256", CurveNameTable.prime256v1Oid);
    }

    private CurveAliases() {
    }
}
