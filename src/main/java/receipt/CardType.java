package receipt;

/**
 * Card type names as the reader reports them.
 */
public enum CardType {
    VISA("Visa"),
    MASTERCARD("MasterCard"),
    AMERICAN_EXPRESS("AmericanExpress"),
    DISCOVER("Discover"),
    DINERS_CLUB("DinersClub"),
    JCB("JCB");

    private final String value;

    CardType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The type with this name (case and spaces ignored), or null for an unknown name.
     */
    public static CardType getEnum(String name) {
        // A null name gives null.
        if (name == null) {
            return null;
        }
        // Only spaces are removed. "American Express" becomes "AmericanExpress" and matches
        // AMERICAN_EXPRESS by value; "american_express" matches by constant name.
        String wanted = name.replace(" ", "");
        for (CardType type : values()) {
            if (type.value.equalsIgnoreCase(wanted) || type.name().equalsIgnoreCase(wanted)) {
                return type;
            }
        }
        return null;
    }
}
