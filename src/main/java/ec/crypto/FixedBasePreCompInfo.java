package ec.crypto;

import ec.CurvePoint;

/**
 * Per-point precomputation holding a single array of CurvePoint values.
 */
public final class FixedBasePreCompInfo implements PreCompInfo {
    public CurvePoint[] preComp;
}
