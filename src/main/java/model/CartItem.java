package model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * One line of an order: unit price (price and amount hold the same value), quantity, tax and the
 * surcharge share of a surcharge line.
 */
public final class CartItem implements Serializable {
    public String id;
    public String name;
    public String description;
    public BigDecimal price = BigDecimal.ZERO;
    public BigDecimal amount = BigDecimal.ZERO;
    public BigDecimal quantity = BigDecimal.ONE;
    public boolean isSurcharge;
    public boolean taxExempt;
    /** typed in by hand rather than picked from the catalog */
    public boolean keyedEntry = true;
    public TaxInfo taxInfo;
    /**
     * Final and created with the item, so it is never null; only its surcharge field varies.
     */
    public final Surcharge discountApplicability = new Surcharge();

    /**
     * The surcharge per unit of a surcharge line; null for other lines.
     */
    public static final class Surcharge implements Serializable {
        public BigDecimal surcharge;
    }

    public static CartItem create() {
        return new CartItem();
    }

    /**
     * Sets the unit price from text such as "12.5"; text that is not a number leaves it unchanged.
     */
    public final void setPrice(String text) {
        BigDecimal value = parse(text);
        if (value != null) {
            // Both fields take the value rounded half up to two places: "12.345" becomes 12.35,
            // and "12.5" becomes 12.50.
            price = amount = value.setScale(2, RoundingMode.HALF_UP);
        }
    }

    public final void setAmount(String text) {
        // Goes through setPrice, so price and amount stay equal.
        setPrice(text);
    }

    /**
     * Quantity keeps the scale of the text and is not rounded; blank or non-numeric text leaves it
     * unchanged.
     */
    public final void setQuantity(String text) {
        BigDecimal value = parse(text);
        if (value != null) {
            quantity = value;
        }
    }

    private static BigDecimal parse(String text) {
        // Null, empty or whitespace-only text counts as no value.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed, so " 3 " parses as 3.
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
