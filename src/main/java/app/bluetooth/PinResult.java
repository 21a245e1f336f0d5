package app.bluetooth;

/**
 * Outcome of PIN entry on the terminal.
 */
public enum PinResult {
	/** Enter PIN success */
 	ENTERED,
 	/** Bypass PIN */
	BYPASS,
	/** User cancel enter PIN */
	CANCEL,
	/** Timeout while enter PIN */
	TIMEOUT,
	/** PIN encrypt error while enter PIN */
	KEY_ERROR,
	/** Entered PIN length does not comply card interface setting */
	WRONG_PIN_LENGTH,
	/** Offline incorrect PIN */
	INCORRECT_PIN;
	
}
