package app.audio;

/**
 * Battery level states reported by the device.
 */
public enum BatteryLevel {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    LOW,
    CRITICALLY_LOW
}
