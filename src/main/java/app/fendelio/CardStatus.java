/*
 * Card-presence states reported while waiting for or reading a card.
 */
package app.fendelio;

public enum CardStatus {
    WAITING_FOR_CARD,
    CARD_DETECTED,
    WAITING_CARD_REMOVAL,
    CARD_REMOVED,
    TIMEOUT,
    CARD_NOT_SUPPORTED,
    MULTIPLE_CARD_DETECTED;
}
