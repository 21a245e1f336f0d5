/*
 * A NullPointerException that carries a message given by the caller.
 */
package app.result;

public final class NullValueException extends NullPointerException {
	public NullValueException(String message) {
		super(message);
	}
}
