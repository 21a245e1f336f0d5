/*
 * The phases ToneDecoder.setState moves between: idle, preamble, data.
 */
package app.device;

public enum DecodeState {
    IDLE,
    PREAMBLE,
    DATA
}
