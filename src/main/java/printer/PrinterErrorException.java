/*
 * Checked exception that only carries a message string.
 */
package printer;

public final class PrinterErrorException extends Exception {
    public PrinterErrorException(final String s) {
        super(s);
    }
}
