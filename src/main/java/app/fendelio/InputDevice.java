/*
 * Two input sources: the phone or a keypad.
 */
package app.fendelio;

public enum InputDevice {
    PHONE,
    KEYPAD;
}
