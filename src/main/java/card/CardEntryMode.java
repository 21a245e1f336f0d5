package card;

/**
 * How the card data of a sale was captured (as CreditCardInfoActivity uses them).
 */
public enum CardEntryMode {
    /**
     * The only mode; entryMode in CardDetails stays null until assigned.
     */
    CARD_PRESENT_ENCRYPTED
}
