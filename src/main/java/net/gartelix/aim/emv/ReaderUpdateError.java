package net.gartelix.aim.emv;

/**
 * Error reported to a reader-update listener (EmvReaderListener.k) with its message.
 */
public enum ReaderUpdateError {
    /**
     * Each error reaches the listener together with a message text.
     */
    COMM_ERROR,
    AUDIO_DEVICE_NOT_CONNECTED
}
