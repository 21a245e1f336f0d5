package reader;

/**
 * Transaction types the reader is told to process (as EnumSwitchMaps uses them).
 */
public enum TransactionType {
    /**
     * Declaration order sets ordinals, so add new types only at the end.
     */
    GOODS,
    SERVICES,
    CASHBACK,
    INQUIRY,
    TRANSFER,
    PAYMENT,
    REFUND,
    CASH,
    VOID,
    REVERSAL
}
