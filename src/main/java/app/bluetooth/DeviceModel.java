/*
 * Three reader model identifiers, with no fields or behavior.
 */
package app.bluetooth;

public enum DeviceModel {
  WisePOS1,
  WisePOS2,
  WisePOS1_1
}
