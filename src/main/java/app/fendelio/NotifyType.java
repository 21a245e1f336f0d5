/*
 * Notices BluetoothController posts: a Bluetooth 2 disconnect or an error.
 */
package app.fendelio;

public enum NotifyType {
    NotifyOnBTv2Disconnected,
    NotifyOnError;
}
