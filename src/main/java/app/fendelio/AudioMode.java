/*
 * Connection modes; getKsn compares FendeLioController.connectionMode against AUDIO.
 */
package app.fendelio;

public enum AudioMode {
    NONE,
    AUDIO,
    BLUETOOTH_2,
    BLUETOOTH_4,
    SERIAL,
    USB,
}
