package reader;

/**
 * Battery warning levels the reader reports (as EnumSwitchMaps uses them).
 */
public enum BatteryStatus {
    /**
     * CRITICALLY_LOW is the more severe of the two warning levels.
     */
    LOW,
    CRITICALLY_LOW
}
