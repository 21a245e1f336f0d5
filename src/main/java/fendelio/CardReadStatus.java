package fendelio;

/**
 * Outcome of waiting for a card: what the reader detected or read (as TransactionSession uses
 * them).
 */
public enum CardReadStatus {
    /**
     * Declaration order fixes ordinal(), so reordering changes it.
     */
    NO_CARD,
    INSERTED_CARD,
    NOT_ICC,
    BAD_SWIPE,
    MSR,
    USE_ICC_CARD
}
