package net.gartelix.aim.emv;

/**
 * Transaction type of an EMV payment request (EmvPaymentRequest.r).
 */
public enum EmvTransactionType {
    /**
     * The only type an EmvPaymentRequest can carry.
     */
    GOODS
}
