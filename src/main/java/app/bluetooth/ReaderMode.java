/*
 * Four reader modes: VAS, dual, single and payment.
 */
package app.bluetooth;

public enum ReaderMode {
  VAS,
  DUAL,
  SINGLE,
  PAYMENT
}
