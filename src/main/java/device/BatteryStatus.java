package device;

/**
 * Battery warning levels the reader reports (as ActionRunnable, EnumSwitchMaps use them).
 */
public enum BatteryStatus {
    LOW,
    /**
     * The more urgent of the two warnings.
     */
    CRITICALLY_LOW
}
