/*
 * Seven PIN entry outcomes, each passed to onZoneResult or onPinEntry together with a string.
 */
package app.audio2;

public enum PinEntryResult {
    ENTERED, TIMEOUT, CANCEL, WRONG_LENGTH, BYPASS, KEY_ERROR, INCORRECT_PIN
}
