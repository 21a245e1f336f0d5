/*
 * Four session failure codes, the argument type of onSessionError and onError.
 */
package app.bluetooth;

public enum SessionError {
  SessionError_FirmwareNotSupported,
  SessionError_InvalidSession,
  SessionError_InvalidVendorToken,
  SessionError_SessionNotInitialized
}
