package printer;

/**
 * A failure while searching for, connecting to or talking with a receipt printer.
 */
public final class PrinterException extends Exception {
    public PrinterException(String message) {
        // There is no constructor taking a cause, so only the message reaches the caller.
        super(message);
    }
}
