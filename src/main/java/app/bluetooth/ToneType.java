package app.bluetooth;

/**
 * Tone the reader asks the phone to play.
 */
public enum ToneType {
    /**
     * Same names as OutcomeType, but the two types stay separate.
     */
    SUCCESS,
    ALERT
}
