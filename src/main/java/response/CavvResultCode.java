package response;

/**
 * Result of the cardholder authentication verification value check, by the gateway's code.
 */
public enum CavvResultCode {
    NOT_VALIDATED("0"),
    FAILED("1"),
    PASSED("2");

    /**
     * The gateway gives this code as text, not as a number.
     */
    public final String code;

    CavvResultCode(String code) {
        this.code = code;
    }
}
