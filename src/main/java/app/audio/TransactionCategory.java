/*
 * Seven transaction kinds, each mapped onto TransactionType by
 * ProcessingCodeMapper.toTransactionKind.
 */
package app.audio;

public enum TransactionCategory {
    GOODS,
    SERVICES,
    CASHBACK,
    INQUIRY,
    TRANSFER,
    PAYMENT,
    REFUND
}
