/*
 * Receipt form: a URL or the full receipt.
 */
package app.fendelio;

public enum ReceiptMode {
    URL,
    FULL;
}
