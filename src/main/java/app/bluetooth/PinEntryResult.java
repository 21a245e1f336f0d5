/*
 * Outcomes of PIN entry: entered, timeout, cancel, wrong length, bypass.
 */
package app.bluetooth;

public enum PinEntryResult {
    ENTERED,
    TIMEOUT,
    CANCEL,
    WRONG_LENGTH,
    BYPASS
}
