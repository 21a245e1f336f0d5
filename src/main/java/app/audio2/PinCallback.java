package app.audio2;

/**
 * Outcome of printing on the reader's built-in printer.
 */
public enum PinCallback {
    /**
     * Renaming a constant changes what name() and valueOf() give.
     */
    SUCCESS,
    NO_PAPER,
    WRONG_CMD,
    OVERHEAT,
    PRINTER_ERROR
}
