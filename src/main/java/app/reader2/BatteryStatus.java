package app.reader2;

/**
 * Battery warning levels the reader reports (as DelegatingAdapter uses them).
 */
public enum BatteryStatus {
    /**
     * Only these two levels are reported; CRITICALLY_LOW is the more severe one.
     */
    LOW,
    CRITICALLY_LOW
}
