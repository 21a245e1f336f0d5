package app.reader2;

/**
 * Outcome of printing on the reader's built-in printer.
 */
public enum PrinterStatus {
    /**
     * SUCCESS is the only non-failure outcome.
     */
    SUCCESS,
    NO_PAPER,
    WRONG_CMD,
    OVERHEAT,
    PRINTER_ERROR
}
