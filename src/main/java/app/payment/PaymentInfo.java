package app.payment;

import java.io.Serializable;

import card.CardDetails;

/**
 * The payment of a transaction or payment profile: the card used.
 */
public final class PaymentInfo implements Serializable {
    /**
     * ProfileTransaction sends only the card of the first payment info.
     */
    public CardDetails card;

    public PaymentInfo() {
    }
}
