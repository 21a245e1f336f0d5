package app.device;

/**
 * Kind of key the operation targets.
 */
public enum KeyType {
	/**
	 * TEK
	 */
	TEK,
	/**
	 * TAK
	 */
	TAK,
	/**
	 * TPK
	 */
	TPK
}
