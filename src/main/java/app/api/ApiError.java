package app.api;

import java.io.Serializable;

/**
 * One transaction-level error the gateway returned with a response: its code and reason text.
 */
public class ApiError implements Serializable {
    private static final long serialVersionUID = 1L;

    public String errorCode;
    public String errorText;

    public ApiError(String errorCode, String errorText) {
        this.errorCode = errorCode;
        this.errorText = errorText;
    }

    public String getReasonText() {
        return errorText;
    }

    @Override
    public String toString() {
        // A null code or text prints as "null", for example "null: text". getReasonText returns
        // errorText alone.
        return errorCode + ": " + errorText;
    }
}
