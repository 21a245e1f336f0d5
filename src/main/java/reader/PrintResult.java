package reader;

/**
 * Print result reported by the card reader SDK.
 */
public enum PrintResult {
    /**
     * SUCCESS is the single non-error outcome; the other constants report printer faults.
     */
    SUCCESS,
    NO_PAPER_OR_COVER_OPENED,
    WRONG_PRINTER_COMMAND,
    OVERHEAT,
    PRINTER_ERROR
}
