/*
 * Two values, PHONE and KEYPAD, that are passed on to the listener's onRequestCard callback.
 */
package app.audio2;

public enum CardCallback {
    PHONE, KEYPAD
}
