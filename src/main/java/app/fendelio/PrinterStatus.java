/*
 * Printer result codes, from success to overheat and general error.
 */
package app.fendelio;

public enum PrinterStatus {
    SUCCESS,
    NO_PAPER_OR_COVER_OPENED,
    WRONG_PRINTER_COMMAND,
    OVERHEAT,
    PRINTER_ERROR;
}
