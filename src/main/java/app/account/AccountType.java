package app.account;

/**
 * Market type of a merchant account, as named in the merchant details.
 */
public enum AccountType {
    RETAIL("retail");

    public final String value;

    AccountType(String value) {
        this.value = value;
    }

    /** The type named value, ignoring case, or null. */
    public static AccountType findByValue(String value) {
        for (AccountType type : values()) {
            // Matches either the value or the constant name, ignoring case. A null value matches
            // nothing.
            if (type.value.equalsIgnoreCase(value) || type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
