/*
 * Kinds of transaction, from goods and services to refund, void and reversal.
 */
package app.fendelio;

public enum TransactionType {
    GOODS,
    SERVICES,
    CASHBACK,
    INQUIRY,
    TRANSFER,
    PAYMENT,
    REFUND,
    CASH,
    VOID,
    REVERSAL;
}
