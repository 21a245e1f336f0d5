package net.gartelix.aim.emv;

/**
 * The screen of a card payment session (TransactionSession.view): the reader's connection events
 * and what happens to the card and the transaction.
 */
public interface PaymentSessionView extends ReaderConnectionListener {
    /** The transaction failed or was declined; result is null when it was cancelled. */
    void onTransactionFailed(TransactionResult result, PaymentSessionError reason);

    /** The transaction was approved. */
    void onTransactionApproved(TransactionResult result);

    /** The card was read: the user is asked to take it out. */
    void onCardDataRead();

    /**
     * A card read problem reported with its code only.
     */
    void onCardError(PaymentSessionError reason);

    /**
     * Like onCardError, with a message alongside the code.
     */
    void onCardDataError(PaymentSessionError reason, String message);
}
