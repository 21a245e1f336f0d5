package app.device;

/**
 * Result of a VAS read, passed to onVasResult with any data.
 */
public enum VasStatus {
	/**
	 * Operation successfully
	 */
	SUCCESS,
	/**
	 * VAS data not found
	 */
	VAS_DATA_NOT_FOUND,
	/**
	 * VAS data not activated.
	 */
	VAS_DATA_NOT_ACTIVATED,
	/**
	 * User intervention required.
	 */
	USER_INTERVENTION_REQUIRED,
	/**
	 * Incorrect command data
	 */
	INCORRECT_COMMAND_DATA,
	/**
	 * Unsupported Application version
	 */
	UNSUPPORTED_APP_VERSION,
	/**
	 * Non VAS Card Detected.	
	 */
	NON_VAS_CARD_DETECTED,
	
}
