package app.bluetooth;

/**
 * Kind of outcome signal the reader reports at the end of a step.
 */
public enum OutcomeType {
    /**
     * Same constant names as ToneType, but a distinct type, so values do not convert between them.
     */
    SUCCESS,
    ALERT
}
