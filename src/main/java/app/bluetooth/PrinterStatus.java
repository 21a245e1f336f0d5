package app.bluetooth;

/**
 * Printer status definition.
 */
public enum PrinterStatus {
    /**
     * Print success
     */
    SUCCESS,

    /**
     * No paper or printer cover opened
     */
    NO_PAPER_OR_COVER_OPENED,

    /**
     * Wrong printer command
     */
    WRONG_PRINTER_COMMAND,

    /**
     * Printer overheat
     */
    OVERHEAT,

    /**
     * Printer error
     */
    PRINTER_ERROR
}
