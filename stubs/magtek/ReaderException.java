package magtek;

/**
 * Stand-in for the MagTek reader SDK: a reader or reader configuration failure.
 */
public final class ReaderException extends Exception {
    public ReaderException(String message) {
        super(message);
    }

    public ReaderException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
