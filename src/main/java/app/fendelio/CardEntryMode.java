package app.fendelio;

/**
 * Each allowed mix of swipe, insert and tap is its own constant, so a single value names the full
 * set of accepted inputs; manual entry and QR code are separate choices.
 */
public enum CardEntryMode {

	/**
	 * Card entry mode if the user can swipe or insert the smart card.
	 */
	SWIPE_OR_INSERT,
	/**
	 * Card entry mode if the user can swipe the card.
	 */
	SWIPE,
	/**
	 * Card entry mode if the user can insert the smart card.
	 */
	INSERT,
	/**
	 * Card entry mode if the user can tap the tap card.
	 */
	TAP,
	/**
	 * Card entry mode if the user can swipe or tap the card.
	 */
	SWIPE_OR_TAP,
	/**
	 * Card entry mode if the user can insert or tap the card.
	 */
	INSERT_OR_TAP,
	/**
	 * Card entry mode if the user can swipe, insert or tap the card.
	 */
	SWIPE_OR_INSERT_OR_TAP,
	/**
	 * Card entry mode if the user only enters manual data
	 */
	MANUAL_PAN_ENTRY,
	/**
	 * Card entry mode if the user enters a QR code
	 */
	QR_CODE;
}
