package app.device;

/**
 * Result of reading or writing TLV tags; every value except SUCCESS is reported through
 * onTlvError.
 */
public enum TlvStatus {
	/**
	 * Operation successfully
	 */
	SUCCESS,
	/**
	 * Tag not found
	 */
	TAG_NOT_FOUND,
	/**
	 * Length incorrect
	 */
	LENGTH_INCORRECT,
	/**
	 * TLV incorrect
	 */
	TLV_INCORRECT,
	/**
	 * Bootloader not support
	 */
	BOOTLOADER_NOT_SUPPORT,
	/**
	 * Tag not allowed to access
	 */
	TAG_NOT_ALLOWED_TO_ACCESS,
	/**
	 * User defined data not enabled
	 */
	USER_DEFINED_DATA_NOT_ENALBLED,
	/**
	 * Tag not written correctly
	 */
	TAG_NOT_WRITTEN_CORRECTLY,
	/**
	 * Invalid value
	 */
	INVALID_VALUE
}
