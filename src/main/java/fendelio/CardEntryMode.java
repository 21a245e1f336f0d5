package fendelio;

/**
 * Ways the card reader may be asked to accept a card (as TransactionSession uses them).
 */
public enum CardEntryMode {
    /**
     * Declaration order fixes ordinal(), so reordering changes it.
     */
    SWIPE,
    SWIPE_OR_INSERT
}
