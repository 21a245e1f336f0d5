/*
 * Four groups of settings: general, GPRS, Wi-Fi and AID.
 */
package app.bluetooth;

public enum ConfigCategory {
  GENERAL,
  GPRS,
  WIFI,
  AID
}
