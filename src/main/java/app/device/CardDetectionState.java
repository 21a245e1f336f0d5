package app.device;

/**
 * Card presence states reported through onCardState.
 */
public enum CardDetectionState {
	/**
	 * Waiting for Card
	 */
	WAITING_FOR_CARD,
	/**
	 * Card detected
	 */
	CARD_DETECTED,
	/**
	 * Waiting for Card Removal
	 */
	WAITING_CARD_REMOVAL,
	/**
	 * Card removed
	 */
	CARD_REMOVED,
	/**
	 * Time out
	 */
	TIMEOUT,
	/**
	 * Card not supported
	 */
	CARD_NOT_SUPPORTED,
	/**
	 * Multiple card detected
	 */
	MULTIPLE_CARD_DETECTED
}
