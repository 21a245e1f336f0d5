package ec.crypto;

/**
 * Per-point precomputation holding a single array of CimOperation values.
 */
public final class FixedBasePreCompInfo implements PreCompInfo {
    public CimOperation[] preComp;
}
