/*
 * Card entry modes: swipe, insert, tap, or swipe-or-insert, which listener mode callbacks receive.
 */
package app.audio2;

public enum CheckCardMode {
    SWIPE,
    INSERT,
    TAP,
    SWIPE_OR_INSERT
}
