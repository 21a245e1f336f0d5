package app.device;

/**
 * Kind of transaction sent to the reader.
 */
public enum TransactionType {
    /**
     * Goods
     */
    GOODS,
    /**
     * Services
     */
    SERVICES,
    /**
     * CashBack
     */
    CASHBACK,
    /**
     * Inquiry
     */
    INQUIRY,
    /**
     * Transfer
     */
    TRANSFER,
    /**
     * Payment
     */
    PAYMENT,
    /**
     * Refund
     */
    REFUND,
    /**
     * Cash
     */
    CASH
}
