package app.reader2;

/**
 * card result constants
 * 
 */
public enum CardReadResult {
	/**
	 * default value, no card swipe
	 */
	NONE,
	/**
	 * ICC card
	 */
	ICC,
	/**
	 * The inserted card is not EMV compliant
	 */
	NOT_ICC,
	/**
	 * Bad swipe.
	 */
	BAD_SWIPE,
	/**
	 * Magstripe card presented.
	 */
	MCR,
	/**
	 * magstripe head failed to read card.
	 */
	MAG_HEAD_FAIL,
	/**
	 * No response.
	 */
	NO_RESPONSE,
	/**
	 * Track 2 data only.
	 */
	@Deprecated
	TRACK2_ONLY,
	/**
	 * The ICC (EMV) card should be used instead.
	 */
	USE_ICC_CARD,
	/**
	 * A tap card has been detected
	 */
	TAP_CARD_DETECTED, 
	/**
	 * Key error observed
	 */
	KEY_ERROR};
