package result;

/**
 * Message codes that the gateway returns with every response. "I" codes are informational, "E"
 * codes report a failure.
 */
public enum ResultCode {
    I00001("Successful."),
    E00000("An unexpected error occurred. Please try again."),
    E00007("User authentication failed due to invalid authentication values."),
    E00054("The mobile device is not registered with this merchant account.");

    private final String text;

    ResultCode(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** The constant named by code, or null for a code this client does not know. */
    public static ResultCode findByName(String code) {
        if (code == null) {
            return null;
        }
        for (ResultCode resultCode : values()) {
            // Matching ignores case and surrounding whitespace, so " i00001" finds I00001.
            if (resultCode.name().equalsIgnoreCase(code.trim())) {
                return resultCode;
            }
        }
        // The caller decides what an unknown code becomes. The reply parser in
        // results.ReportingResult maps it to E00000.
        return null;
    }
}
