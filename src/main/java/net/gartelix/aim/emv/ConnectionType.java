package net.gartelix.aim.emv;

/**
 * The EMV reader link chosen in the reader settings: audio jack or Bluetooth.
 */
public enum ConnectionType {
    /**
     * Connecting waits for the reader to be plugged into the jack.
     */
    AUDIO,
    BLUETOOTH
}
