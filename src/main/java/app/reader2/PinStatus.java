package app.reader2;

/**
 * Outcome of PIN entry (as CommandTask, ResponseHandler, TerminalLink use them).
 */
public enum PinStatus {
    ENTERED,
    BYPASS,
    CANCEL,
    TIMEOUT,
    KEY_ERROR,
    /**
     * NotifyTask.byName maps a WRONG_LENGTH constant to this one.
     */
    WRONG_PIN_LENGTH,
    INCORRECT_PIN,
    NO_PIN
}
