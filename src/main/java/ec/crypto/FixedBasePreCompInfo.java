package ec.crypto;

/**
 * Per-point precomputation holding a single array of ReaderStatus values.
 */
public final class FixedBasePreCompInfo implements PreCompInfo {
    public ReaderStatus[] preComp;
}
