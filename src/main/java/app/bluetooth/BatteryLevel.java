/*
 * Two battery warning levels, the argument of onBattery and onBatteryLevel.
 */
package app.bluetooth;

public enum BatteryLevel {
  LOW,
  CRITICALLY_LOW
}
