/*
 * Lists three link kinds for the terminal: none, audio or USB.
 */
package app.audio;

public enum InterfaceType {
    NONE,
    AUDIO,
    USB
}
