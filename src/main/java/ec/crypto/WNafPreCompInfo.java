package ec.crypto;

/**
 * Cache entry kept per point. preCompNeg[i] is the negation of preComp[i], and twicePoint is
 * computed once and then reused.
 */
public final class WNafPreCompInfo implements PreCompInfo {
    /**
     * Array holding the precomputed {@link ReaderStatus ReaderStatus}s used for a W-NAF
     * multiplication.
     */
    public ReaderStatus[] preComp;
    /**
     * Array holding the negations of the precomputed {@link ReaderStatus ReaderStatus}s used for a Window NAF multiplication.
     */
    public ReaderStatus[] preCompNeg;
    /**
     * Holding the twice of the precomputed {@link ReaderStatus ReaderStatus} used for a Window NAF multiplication.
     */
    public ReaderStatus twicePoint;
}
