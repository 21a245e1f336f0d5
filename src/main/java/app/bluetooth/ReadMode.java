/*
 * Two read modes: READ_1ST and READ_NEXT.
 */
package app.bluetooth;

public enum ReadMode {
  READ_1ST,
  READ_NEXT
}
