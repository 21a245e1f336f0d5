package account;

/**
 * Card brand of a transaction's account, as the gateway names it.
 */
public enum AccountType {
    VISA("Visa"),
    MASTERCARD("MasterCard"),
    AMERICAN_EXPRESS("AmericanExpress"),
    DISCOVER("Discover"),
    JCB("JCB"),
    DINERS_CLUB("DinersClub");

    public final String value;

    AccountType(String value) {
        this.value = value;
    }

    /** The brand named value, ignoring case, or null. */
    public static AccountType findByValue(String value) {
        for (AccountType type : values()) {
            // Matches either the gateway spelling ("AmericanExpress") or the constant name
            // ("AMERICAN_EXPRESS"). A null value matches neither, so the result is null.
            if (type.value.equalsIgnoreCase(value) || type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
