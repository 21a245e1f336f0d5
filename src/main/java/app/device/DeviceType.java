package app.device;

/**
 * Kind of reader attached; UNKNOWN until one has answered.
 */
public enum DeviceType {
    /**
     * UNKNOWN is this enum's only constant, so a switch over it has one case.
     */
    UNKNOWN
}
