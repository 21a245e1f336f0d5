/*
 * Three outcomes of decoding a frame: success, CRC error, wrong length.
 */
package app.device;

public enum DecodeResult {
    SUCCESS,
    CRC_ERROR,
    LENGTH_INCORRECT
}
