package mode;

/**
 * Market a transaction is processed under; a client without one sends none.
 */
public enum IndustryType {
    RETAIL("retail");

    /**
     * The text sent for this market, here retail.
     */
    public final String value;

    IndustryType(String value) {
        this.value = value;
    }
}
