/*
 * Reader operating modes: VAS, dual, single or payment.
 */
package app.fendelio;

public enum ReaderMode {
    VAS,
    DUAL,
    SINGLE,
    PAYMENT;
}
