package alternate;

import java.util.Hashtable;

/**
 * Table for curve families beyond the X9.62, SEC, NIST and ANSSI ones, by lower-case name and by
 * object identifier. The app ships none of them, so lookups here find nothing and the search goes
 * on to FallbackCurves.
 */
public final class AlternateCurves {
    /**
     * Both tables stay empty, because nothing in this class adds entries to them.
     */
    public static final Hashtable oidsByName = new Hashtable();
    public static final Hashtable entriesByOid = new Hashtable();

    private AlternateCurves() {
    }
}
