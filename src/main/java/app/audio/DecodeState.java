/*
 * Names the three states that FskDecoder.setState moves its decoder between.
 */
package app.audio;

public enum DecodeState {
    IDLE,
    PREAMBLE,
    DATA
}
