package net.gartelix.aim.emv;

/**
 * Error reported to a reader-update listener (C_2.k) with its message.
 */
public enum B_2 {
    COMM_ERROR,
    AUDIO_DEVICE_NOT_CONNECTED
}
