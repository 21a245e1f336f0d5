package app.model;

import java.math.BigDecimal;

/**
 * One line of the SKU cart: a sale item with its unit price, tax amount and quantity.
 * amount is price plus the tax amount (modifierPrice), skipping whichever is null. Two entries are
 * equal when name and price are equal (price compared by value, so 2.0 equals 2.00).
 */
public final class CartEntry {
    public final String name;
    public BigDecimal price;
    /** tax amount per unit */
    public BigDecimal modifierPrice;
    public BigDecimal amount;
    /** tax rate in percent */
    public final BigDecimal rate;
    /** tax name shown on the line */
    public String title;
    public int quantity;
    public boolean taxable;
    /** position of the sale item in its list; -1 when unknown */
    public int position;
    /** position of the line in the cart */
    public int cartIndex;

    public CartEntry(String name, BigDecimal price, BigDecimal taxAmount, int quantity, BigDecimal rate,
                     String title, boolean taxable, int position) {
        // Starts at zero, so a null price with a null tax gives amount 0.
        this.amount = BigDecimal.ZERO;
        this.name = name;
        this.price = price;
        this.modifierPrice = taxAmount;
        this.rate = rate;
        this.title = title;
        if (price != null) {
            this.amount = price;
        }
        if (taxAmount != null) {
            // Example: price 2.50 plus tax 0.20 gives amount 2.70. The quantity is not multiplied
            // in.
            this.amount = this.amount.add(taxAmount);
        }
        this.quantity = quantity;
        this.taxable = taxable;
        this.position = position;
        // cartIndex starts equal to position, so it is -1 when the position is unknown.
        this.cartIndex = position;
    }

    /**
     * Copies name, amounts, quantity, flag and positions; the rate is not copied.
     */
    public CartEntry(CartEntry other) {
        this.amount = BigDecimal.ZERO;
        this.name = other.name;
        this.price = other.price;
        this.modifierPrice = other.modifierPrice;
        // The copy's rate is always ZERO, whatever other.rate holds.
        this.rate = BigDecimal.ZERO;
        this.title = other.title;
        if (other.price != null) {
            // amount is recomputed from price and tax rather than copied from other.amount.
            this.amount = other.price;
        }
        if (other.modifierPrice != null) {
            this.amount = this.amount.add(other.modifierPrice);
        }
        this.quantity = other.quantity;
        this.taxable = other.taxable;
        this.position = other.position;
        this.cartIndex = other.cartIndex;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && CartEntry.class == o.getClass()) {
            CartEntry other = (CartEntry) o;
            // compareTo ignores scale, so 2.0 and 2.00 match. name must not be null here.
            return (price == null ? other.price == null : other.price != null && other.price.compareTo(price) == 0)
                    && name.equals(other.name);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashing goes through doubleValue, so prices equal by value, such as 2.0 and 2.00, hash
        // alike, as equals requires.
        long bits = price == null ? 0L : Double.doubleToLongBits(price.doubleValue());
        return name.hashCode() * 31 + (int) (bits ^ (bits >>> 32));
    }
}
