/*
 * Checked exception that only passes its message to Exception.
 */
package printer;

public final class PrinterException2 extends Exception {
    public PrinterException2(String str) {
        super(str);
    }
}
