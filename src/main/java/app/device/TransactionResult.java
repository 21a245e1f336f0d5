/*
 * A two-valued transaction outcome, APPROVED or DECLINED, carrying no data.
 */
package app.device;

public enum TransactionResult {
	/**
	 * Approved
	 */
	APPROVED,
	/**
	 * Declined
	 */
	DECLINED
}
