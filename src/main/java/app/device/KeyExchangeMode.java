package app.device;

/**
 * Sets who supplies the key material for a key exchange and its length.
 */
public enum KeyExchangeMode {
	/**
	 * by device - 16 bytes random number
	 */
	BY_DEVICE_16_BYTES_RANDOM_NUMBER,
	/**
	 * by device - 8 bytes random number
	 */
	BY_DEVICE_8_BYTES_RANDOM_NUMBER,
	/**
	 * Both
	 */
	BOTH,
	/**
	 * By server - 16 bytes working key
	 */
	BY_SERVER_16_BYTES_WORKING_KEY,
	/**
	 * By server - 8 bytes working key
	 */
	BY_SERVER_8_BYTES_WORKING_KEY,
	/**
	 * Stored in device - 16 bytes key
	 */
	STORED_IN_DEVICE_16_BYTES_KEY
}
