/*
 * Three framing phases: IDLE, PREAMBLE and DATA.
 */
package app.bluetooth;

public enum FrameState {
  IDLE,
  PREAMBLE,
  DATA
}
