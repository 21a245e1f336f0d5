package terminal;

/**
 * Battery warning the terminal passes on to its listener.
 */
public enum BatteryAlert {
    /**
     * The lesser warning; CRITICALLY_LOW is the more severe level.
     */
    LOW,
    CRITICALLY_LOW
}
