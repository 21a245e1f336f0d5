/*
 * Kinds of reader link; an AUDIO session that is not ready is connected before a command is sent.
 */
package app.bluetooth;

public enum ConnectionType {
  NONE,
  AUDIO,
  BLUETOOTH_2,
  BLUETOOTH_4,
  SERIAL,
  USB
}
