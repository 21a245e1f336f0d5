/*
 * Enum of three constants: PRINTER, VENDOR and EITHER.
 */
package printer;

public enum PrinterKind {
    PRINTER,
    VENDOR,
    EITHER
}
