package email;

/**
 * Emails the gateway can send, each with the root element it is requested under.
 */
public enum EmailRequestType {
    /**
     * rootName is the root element EmailRequest writes for this type.
     */
    CUSTOMER_TRANSACTION_RECEIPT_EMAIL("sendCustomerTransactionReceiptRequest");

    public final String rootName;

    EmailRequestType(String rootName) {
        this.rootName = rootName;
    }
}
