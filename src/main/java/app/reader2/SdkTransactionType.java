package app.reader2;

/**
 * Transaction types the reader is told to process (as EmvDataUtils uses them).
 */
public enum SdkTransactionType {
    /**
     * These are the transaction types the reader can be told to process.
     */
    GOODS,
    SERVICES,
    CASHBACK,
    INQUIRY,
    TRANSFER,
    PAYMENT,
    REFUND,
    VOID,
    REVERSAL
}
