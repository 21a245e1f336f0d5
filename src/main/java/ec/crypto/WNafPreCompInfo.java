package ec.crypto;

import ec.CurvePoint;

/**
 * Cache entry kept per point. preCompNeg[i] is the negation of preComp[i], and twicePoint is
 * computed once and then reused.
 */
public final class WNafPreCompInfo implements PreCompInfo {
    /**
     * Array holding the precomputed {@link CurvePoint CurvePoint}s used for a W-NAF
     * multiplication.
     */
    public CurvePoint[] preComp;
    /**
     * Array holding the negations of the precomputed {@link CurvePoint CurvePoint}s used for a Window NAF multiplication.
     */
    public CurvePoint[] preCompNeg;
    /**
     * Holding the twice of the precomputed {@link CurvePoint CurvePoint} used for a Window NAF multiplication.
     */
    public CurvePoint twicePoint;
}
