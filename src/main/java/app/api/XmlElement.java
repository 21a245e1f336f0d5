package app.api;

/**
 * Element names of customer profile replies.
 */
public enum XmlElement {
    ELEMENT_BILL_TO("billTo"),
    ELEMENT_FIRST_NAME("firstName"),
    ELEMENT_LAST_NAME("lastName"),
    ELEMENT_COMPANY("company"),
    ELEMENT_ADDRESS("address"),
    ELEMENT_CITY("city"),
    ELEMENT_STATE("state"),
    ELEMENT_ZIP("zip"),
    ELEMENT_COUNTRY("country"),
    ELEMENT_PAYMENT("payment"),
    ELEMENT_CREDIT_CARD("creditCard"),
    ELEMENT_CREDIT_CARD_NUMBER("cardNumber"),
    ELEMENT_CREDIT_CARD_EXPIRY("expirationDate"),
    ELEMENT_BANK_ACCOUNT("bankAccount"),
    ELEMENT_ACCOUNT_TYPE("accountType"),
    ELEMENT_ROUTING_NUMBER("routingNumber"),
    ELEMENT_ACCOUNT_NUMBER("accountNumber"),
    ELEMENT_NAME_ON_ACCOUNT("nameOnAccount"),
    ELEMENT_BANK_NAME("bankName");

    /**
     * The local element name as written in the reply. ELEMENT_CREDIT_CARD_EXPIRY gives
     * expirationDate, not its constant name.
     */
    private final String fieldName;

    XmlElement(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
