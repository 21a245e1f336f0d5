/*
 * Five combinations of amount, cashback and tips, as plain constants.
 */
package app.bluetooth;

public enum CashbackOption {
  AMOUNT_ONLY,
  AMOUNT_AND_CASHBACK,
  CASHBACK_ONLY,
  TIPS_ONLY,
  AMOUNT_AND_TIPS
}
