/*
 * Six key-load modes: by device random number, by server working key, both, or by a key stored in
 * the device.
 */
package app.audio2;

public enum KeyLoadMode {
    BY_DEVICE_16_BYTES_RANDOM_NUMBER,
    BY_DEVICE_8_BYTES_RANDOM_NUMBER,
    BOTH,
    BY_SERVER_16_BYTES_WORKING_KEY,
    BY_SERVER_8_BYTES_WORKING_KEY,
    STORED_IN_DEVICE_16_BYTES_KEY
}
