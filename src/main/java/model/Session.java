package model;

import java.io.Serializable;

/**
 * The transaction data of an order: orderData goes out with the sale, draftData holds what is
 * being entered before it is committed.
 */
public final class Session implements Serializable {
    /**
     * Both start null until an order fills them.
     */
    public TransactionData orderData;
    public TransactionData draftData;

    public Session() {
    }
}
