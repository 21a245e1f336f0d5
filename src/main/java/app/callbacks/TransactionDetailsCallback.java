package app.callbacks;

/**
 * Marks the retained fragment that receives the void, refund and detail results of a transaction.
 */
public interface TransactionDetailsCallback {
}
