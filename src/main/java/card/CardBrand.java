package card;

/**
 * Card brand recognised from the pattern of a card number (see SessionState.updateCardNumber).
 */
public enum CardBrand {
    /**
     * Adding or reordering values shifts their ordinal numbers.
     */
    VISA,
    MASTER_CARD,
    AMERICAN_EXPRESS,
    DISCOVER,
    DINERS_CLUB,
    JCB
}
