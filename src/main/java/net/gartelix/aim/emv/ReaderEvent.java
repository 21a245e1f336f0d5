package net.gartelix.aim.emv;

/**
 * Reader update progress events shown to the user (as TaskRunnable, ReaderConfigActivity use
 * them).
 */
public enum ReaderEvent {
    /**
     * No reader is there yet to take the update.
     */
    WAITING_FOR_DEVICE,
    UPDATE_REQUESTED
}
