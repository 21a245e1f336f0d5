/*
 * Ten transaction kinds, from goods and services through void and reversal.
 */
package app.bluetooth;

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
  REVERSAL
}
