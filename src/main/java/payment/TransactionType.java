package payment;

/**
 * Payment transaction types. The NVP value is the name used in intents and name/value requests;
 * the XML value is the type sent in gateway XML requests.
 */
public enum TransactionType {
    /**
     * Each type has two names: the NVP value for intents and name/value requests, and the XML
     * value for gateway requests.
     */
    AUTH_CAPTURE("AUTH_CAPTURE", "authCaptureTransaction"),
    CREDIT("CREDIT", "refundTransaction"),
    VOID("VOID", "voidTransaction");

    private final String nvpValue;
    private final String xmlValue;

    TransactionType(String nvpValue, String xmlValue) {
        this.nvpValue = nvpValue;
        this.xmlValue = xmlValue;
    }

    public String getNVPValue() {
        return nvpValue;
    }

    public String getXmlValue() {
        return xmlValue;
    }

    /** The type with the given XML or NVP value, or null. */
    public static TransactionType findByValue(String value) {
        for (TransactionType type : values()) {
            // Either name matches, compared exactly and case-sensitively; a null value matches no
            // type and gives null.
            if (type.xmlValue.equals(value) || type.nvpValue.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
