package codes;

/**
 * Reason codes of SKU service results.
 */
public enum ResponseReasonCode {
    RRC_3_321("The response could not be read.");

    /**
     * Set once per constant and never changed afterwards.
     */
    private final String reasonText;

    ResponseReasonCode(String reasonText) {
        this.reasonText = reasonText;
    }

    public String getReasonText() {
        return reasonText;
    }
}
