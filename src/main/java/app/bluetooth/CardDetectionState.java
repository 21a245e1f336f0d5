/*
 * Card check states: waiting, detected, removal, timeout, and rejection cases.
 */
package app.bluetooth;

public enum CardDetectionState
{
    WAITING_FOR_CARD,
    CARD_DETECTED,
    WAITING_CARD_REMOVAL,
    CARD_REMOVED,
    TIMEOUT,
    CARD_NOT_SUPPORTED,
    MULTIPLE_CARD_DETECTED
}
