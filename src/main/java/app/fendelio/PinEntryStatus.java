/*
 * PIN entry outcomes, including an incorrect-PIN case absent from PinEntryResult.
 */
package app.fendelio;

public enum PinEntryStatus {
    ENTERED,
    BYPASS,
    CANCEL,
    TIMEOUT,
    WRONG_PIN_LENGTH,
    INCORRECT_PIN;
}
