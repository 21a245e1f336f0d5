/*
 * Two-constant enum, IDLE and PROCESSING, with no behaviour of its own.
 */
package device.ota;

public enum WorkState {

   IDLE,
   PROCESSING;
}
