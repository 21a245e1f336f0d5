/*
 * Two constants, SILENCE and LENGTH, with no other members.
 */
package app.bluetooth;

public enum SilenceMode {
  SILENCE,
  LENGTH
}
