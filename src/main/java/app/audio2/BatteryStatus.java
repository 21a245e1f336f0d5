package app.audio2;

/**
 * Battery warning levels the reader reports to ReaderListener.onBatteryLow.
 */
public enum BatteryStatus {
    LOW,
    CRITICALLY_LOW
}
