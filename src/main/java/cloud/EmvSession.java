/*
 * Immutable outcome of a cloud request: a success flag plus a title and message for display.
 */
package cloud;

public final class EmvSession {
    public final String title;
    public final String message;
    public final boolean success;

    public EmvSession(String title, String message, boolean isSuccess) {
        this.success = isSuccess;
        this.title = title;
        this.message = message;

        // A failure must carry both texts; a success may leave them null.
        if (!success && (title == null || message == null)) {
            throw new IllegalArgumentException();
        }
    }
}
