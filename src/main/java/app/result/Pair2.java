/*
 * Serializable two-value holder with final fields, compared field by field with
 * DialogUtils.areEqual.
 */
package app.result;

import app.util.DialogUtils;

import java.io.Serializable;

public final class Pair2 implements Serializable {
	public final Object first, second;

	public Pair2(Object first, Object second) {
		this.first = first;
		this.second = second;
	}
	
	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof Pair2)) return false;
		
		Pair2 that = (Pair2) obj;
		
		if (DialogUtils.areEqual(this.first, that.first)) {
			if (DialogUtils.areEqual(this.second, that.second)) return true;
			else return false;
		} else {
			return false;
		}
	}
	
	/**
	 * Null fields hash as 0; for example, hashes 2 and 5 give 2 * 31 + 5 = 67.
	 */
	public final int hashCode() {
		int firstHashCode = 0;
		if (first != null) firstHashCode = first.hashCode();
		
		int secondHashCode = 0;
		if (second != null) secondHashCode = second.hashCode();
		
		return (firstHashCode * 31) + secondHashCode;
	}
	
	public final String toString() {
		return "(" + first + ", " + second + ")";
	}
}
