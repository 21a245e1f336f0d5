/*
 * Receives a transaction's outcome: final result, error, or progress text.
 */
package net.gartelix.aim.emv;

public interface TransactionCallback {

	void onTransactionResult(TransactionResult result);

	void onError(String errorMessage, Exception exception);

	void onMessage(String message);
	
}
