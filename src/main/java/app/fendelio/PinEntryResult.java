/*
 * Outcomes of a PIN entry request.
 */
package app.fendelio;

public enum PinEntryResult {
    ENTERED,
    TIMEOUT,
    CANCEL,
    WRONG_LENGTH,
    BYPASS;
}
