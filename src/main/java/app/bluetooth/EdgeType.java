/*
 * Three signal edge states: NO_EDGE, RAISING and FALLING.
 */
package app.bluetooth;

public enum EdgeType {
  NO_EDGE,
  RAISING,
  FALLING
}
