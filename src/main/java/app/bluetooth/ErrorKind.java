/*
 * Two device error kinds, the argument type of onDeviceError(ErrorKind) and onErrorKind.
 */
package app.bluetooth;

public enum ErrorKind {
  PHONE_NOT_SUPPORTED,
  INTERRUPTED
}
