/*
 * Two-constant enum, FIRMWARE and CONFIG, with no behaviour of its own.
 */
package device.ota;

public enum UpdateType {
   FIRMWARE,
   CONFIG
}
