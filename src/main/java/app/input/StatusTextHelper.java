package app.input;

import transaction.TransactionStatus;

/**
 * Turns a transaction status value of the reporting API into the text shown to the user.
 */
public abstract class StatusTextHelper {
    public static final TransactionStatus VOIDED = TransactionStatus.VOIDED;

    /**
     * Splits the camel-case value into capitalised words, so "refundSettledSuccessfully" reads
     * "Refund Settled Successfully"; null gives "".
     */
    public static String getHumanReadableStringValue(String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (i == 0) {
                sb.append(Character.toUpperCase(c));
            } else if (Character.isUpperCase(c)) {
                // Every capital after the first letter starts a new word, so an all-capitals value
                // like "ACH" becomes "A C H".
                sb.append(' ').append(c);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
