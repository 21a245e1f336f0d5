package fallback;

import java.util.Hashtable;

import crypto.params.CurveRegistry;

/**
 * Last curve table: the ANSSI curve FRP256v1, shared with crypto.params.CurveRegistry.
 */
public final class FallbackCurves {
    /**
     * Same table instances, so entries added through either class show in both.
     */
    public static final Hashtable oidsByName = CurveRegistry.curvesByName;
    public static final Hashtable entriesByOid = CurveRegistry.curveParams;

    private FallbackCurves() {
    }
}
