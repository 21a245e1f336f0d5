/*
 * Seven outcomes of an entry, delivered through onDataEvent and through onOutcome(DataEvent,
 * Hashtable).
 */
package app.audio2;

public enum DataEvent {
    ENTERED,
    BYPASS,
    CANCEL,
    TIMEOUT,
    KEY_ERROR,
    WRONG_PIN_LENGTH,
    INCORRECT_PIN
}
