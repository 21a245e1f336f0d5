package app.device;

/**
 * Cipher or MAC algorithm used for a device crypto command.
 */
public enum EncryptionMode {
	/**
	 * TDES - ECB
	 */
	TDES_ECB,
	/**
	 * TDES - CBC
	 */
	TDES_CBC,
	/**
	 * AES - ECB
	 */
	AES_ECB,
	/**
	 * AES - CBC
	 */
	AES_CBC,
	/**
	 * MAC - ANSI X9.9
	 */
	MAC_ANSI_X9_9,
	/**
	 * MAC - ANSI X9.19
	 */
	MAC_ANSI_X9_19,
	/**
	 * MAC - Method 1
	 */
	MAC_METHOD_1,
	/**
	 * MAC - Method 2
	 */
	MAC_METHOD_2
}
