package model;

import java.io.Serializable;

/**
 * The descriptive data sent with a transaction: ids, card, customer, merchant, signature and
 * notes.
 */
public class TransactionData implements Serializable {
    /**
     * Every field is a string that starts null; none has a default.
     */
    public String transactionId;
    public String referenceId;
    public String invoice;
    public String authCode;
    public String cardNumber;
    public String customerName;
    public String merchantId;
    public String merchantName;
    public String description;
    public String notes;
    public String signature;

    public TransactionData() {
    }
}
