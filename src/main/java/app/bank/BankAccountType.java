package app.bank;

/**
 * Kind of bank account in a payment profile, as the gateway names it.
 */
public enum BankAccountType {
    CHECKING("checking"),
    SAVINGS("savings"),
    BUSINESS_CHECKING("businessChecking");

    public final String value;

    BankAccountType(String value) {
        this.value = value;
    }

    /** The type named value, ignoring case, or null. */
    public static BankAccountType findByValue(String value) {
        // Compares the gateway text, not the constant name. "businesschecking" finds
        // BUSINESS_CHECKING, "BUSINESS_CHECKING" finds nothing, and null gives null.
        for (BankAccountType type : values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }
}
