package cards;

import java.io.Serializable;

/**
 * A payment processor of the merchant's account, by name (MobileResult.recentItems).
 */
public final class CardCode implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;

    public CardCode() {
    }

    @Override
    public String toString() {
        // Returns code as it is, null when it is unset.
        return code;
    }
}
