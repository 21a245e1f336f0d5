/*
 * Wraps a required Throwable as a serializable failure value; two failures are equal when
 * DialogUtils.areEqual accepts their exceptions, and the hash and text form come from the wrapped
 * exception.
 */
package app.result;

import app.util.DialogUtils;

import java.io.Serializable;

public final class Failure implements Serializable {
	public final Throwable exception;
	
	public Failure(Throwable exception) {
		DialogUtils.checkParameterNotNull(exception, "exception");
		this.exception = exception;
	}
	
	public final boolean equals(Object other) {
		if (!(other instanceof Failure)) return false;
		
		if (!DialogUtils.areEqual(this.exception, ((Failure) other).exception)) return false;
		
		return true;
	}
	
	public final int hashCode() {
		return this.exception.hashCode();
	}
	
	public final String toString() {
		return "Failure(" + exception + ")";
	}
}
