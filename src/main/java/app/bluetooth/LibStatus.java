/*
 * Native library load outcomes, kept separate for the POS and serial-port libraries.
 */
package app.bluetooth;

public enum LibStatus {
  OK,
  POS_LIB_ERROR,
  POS_LIB_NOT_FOUND,
  SERIAL_PORT_LIB_ERROR,
  SERIAL_PORT_LIB_NOT_FOUND
}
