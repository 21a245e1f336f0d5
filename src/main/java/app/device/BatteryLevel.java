package app.device;

/**
 * Battery warning levels.
 */
public enum BatteryLevel {
    /**
     * Battery level is low.
     */
    LOW,

    /**
     * Battery level is critically low.
     */
    CRITICALLY_LOW
}
