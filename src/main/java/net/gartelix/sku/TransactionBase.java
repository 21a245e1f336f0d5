package net.gartelix.sku;

import java.io.Serializable;

/**
 * Keep serialVersionUID fixed unless old serialized transactions may be rejected.
 */
public abstract class TransactionBase implements Serializable {
  private static final long serialVersionUID = 2;
  /**
   * The transaction request related to this transaction.
   */
  protected Request requestTransaction;

  /**
   * Returns the transaction request related to this transaction.
   */
  public Request getRequestTransaction() {
    return requestTransaction;
  }
}
