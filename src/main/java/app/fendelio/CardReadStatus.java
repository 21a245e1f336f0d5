package app.fendelio;

/**
 * <B>Description: </B><BR>
 * Defines the possible statuses when reading a card.
 * 
 */
public enum CardReadStatus {
	/**
	 * Status which is set if no card is present.
	 */
	NO_CARD,
	/**
	 * Status which is set if the smart card is already inserted.
	 */
	INSERTED_CARD,
	/**
	 * Status which is set if the card was not a chip card even though the
	 * device was waiting for it.
	 */
	NOT_ICC,
	/**
	 * Status which is set if the card swipe was not successful
	 */
	BAD_SWIPE,
	/**
	 * Status which is set if the card was read by the magnetic stripe reader
	 */
	MSR,
	/**
	 * Status to indicate that the magnetic head failed
	 */
	MAG_HEAD_FAIL,
	/**
	 * Status which indicates the card is an ICC card
	 */
	USE_ICC_CARD,
	/**
	 * Status which indicates the tap card was successfully detected and read
	 */
	TAP_CARD_DETECTED,
	/**
	 * Status which indicates that the user needs to enter manual PAN data
	 */
	MANUAL_PAN_ENTRY;
}
