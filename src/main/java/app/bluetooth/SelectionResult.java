package app.bluetooth;

/**
 * Outcome of a menu option selection.
 */
public enum SelectionResult {
	/** Menu option select success */	
	SUCCESS,
	/** Menu option select canceled */
	CANCEL,
	/** Menu option select timeout */
	TIMEOUT,
	/** Menu option select invalid */
	INVALID_SELECTION;
}
