/*
 * In parseDeviceInfo, LOCAL selects ServerRequestTask mode 2 and REMOTE selects mode 1.
 */
package device.ota;

public enum UpdateSource {
   REMOTE,
   LOCAL
}
