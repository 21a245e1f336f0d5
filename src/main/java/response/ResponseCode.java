package response;

/**
 * Overall outcome of a payment transaction, from the numeric response code the gateway returns
 * (1 approved, 2 declined, 3 error, 4 held for review).
 */
public enum ResponseCode {
    APPROVED(1),
    DECLINED(2),
    ERROR(3),
    REVIEW(4);

    public final int code;

    ResponseCode(int code) {
        this.code = code;
    }

    /** The constant for a numeric code as text, or null when it is missing or unknown. */
    public static ResponseCode findByCode(String code) {
        if (code == null) {
            return null;
        }
        try {
            // Surrounding whitespace is dropped, so " 1 " gives APPROVED. Non-integer text such as
            // "1.0" gives null instead of throwing.
            int value = Integer.parseInt(code.trim());
            for (ResponseCode responseCode : values()) {
                if (responseCode.code == value) {
                    return responseCode;
                }
            }
        } catch (NumberFormatException e) {
        }
        return null;
    }
}
