/*
 * Connection kinds, like AudioMode but with a single BLUETOOTH value.
 */
package app.fendelio;

public enum ConnectionType {
    NONE,
    AUDIO,
    BLUETOOTH,
    SERIAL,
    USB,
}
