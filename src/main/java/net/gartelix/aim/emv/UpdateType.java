package net.gartelix.aim.emv;

/**
 * What a reader update installs: the firmware, the configuration, or both.
 */
public enum UpdateType {
    FIRMWARE_UPDATE,
    CONFIG_UPDATE,
    /**
     * Configuration and firmware together, as updateConfig(true) requests.
     */
    ALL
}
