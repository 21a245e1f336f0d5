/*
 * Keeps a list of cart entries with a running subtotal and total, both moved by price times
 * quantity. addItem and insertItem find an equal entry with indexOf. If that entry's quantity
 * differs, they subtract its old line amount and replace it; otherwise they add the new entry.
 * Both then add the new line amount through addItemToTotals. recalculate rebuilds both sums from
 * the list, and findItem matches a sale item through CartEntry equality.
 */
package app.cart2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;

import app.model.CartEntry;

import net.gartelix.sku.model.app.SaleItem;
import net.gartelix.sku.model.app.Tax;

public final class CartTotals2 {
    /**
     * Shared starting instance with an empty list and both sums at zero with scale 2; it is
     * mutable, so changes made through it are seen by every reference to it.
     */
    public static final CartTotals2 EMPTY;
    public BigDecimal subtotal;
    public BigDecimal total;
    public ArrayList items;
    public boolean modified;

    static {
        CartTotals2 instance = new CartTotals2();
        BigDecimal subtotal_ = BigDecimal.ZERO;
        instance.subtotal = subtotal_;
        instance.total = subtotal_;
        instance.modified = false;
        instance.items = new ArrayList();
        instance.subtotal = instance.subtotal.setScale(2, RoundingMode.CEILING);
        instance.total = instance.total.setScale(2, RoundingMode.CEILING);
        subtotal_.setScale(2, RoundingMode.CEILING);
        EMPTY = instance;
    }

    public final int addItem(CartEntry cartEntry) {
        CartEntry cartEntry2;
        int indexOf = this.items.indexOf(cartEntry);
        if (indexOf != -1) {
            cartEntry2 = (CartEntry) this.items.get(indexOf);
        } else {
            cartEntry2 = null;
        }
        int i = 0;
        // An entry whose quantity changed is replaced; otherwise the entry is appended
        if (cartEntry2 == null || cartEntry2.quantity == cartEntry.quantity) {
            this.items.add(cartEntry);
        } else {
            int indexOf2 = this.items.indexOf(cartEntry);
            BigDecimal multiply = new BigDecimal(cartEntry2.quantity);
            BigDecimal multiply2 = cartEntry2.price.multiply(multiply);
            this.subtotal = this.subtotal.subtract(multiply2);
            this.total = this.total.subtract(multiply2);
            this.items.set(indexOf2, cartEntry);
            i = indexOf2;
        }
        addItemToTotals(cartEntry);
        // Returns the replaced index, or 0 whenever the entry was appended.
        return i;
    }

    public final void insertItem(int index, CartEntry cartEntry) {
        CartEntry cartEntry2;
        int indexOf = this.items.indexOf(cartEntry);
        if (indexOf != -1) {
            cartEntry2 = (CartEntry) this.items.get(indexOf);
        } else {
            cartEntry2 = null;
        }
        // The given index is used only when nothing is replaced; a replaced entry keeps its old
        // position.
        if (cartEntry2 != null && cartEntry2.quantity != cartEntry.quantity) {
            int indexOf2 = this.items.indexOf(cartEntry);
            BigDecimal multiply = new BigDecimal(cartEntry2.quantity);
            BigDecimal multiply2 = cartEntry2.price.multiply(multiply);
            this.subtotal = this.subtotal.subtract(multiply2);
            this.total = this.total.subtract(multiply2);
            this.items.set(indexOf2, cartEntry);
        } else {
            // The entry is inserted only when it did not replace an existing one.
            this.items.add(index, cartEntry);
        }
        addItemToTotals(cartEntry);
    }

    /**
     * No rounding happens here, so the sums carry whatever scale the prices bring.
     */
    public final void addItemToTotals(CartEntry cartEntry) {
        cartEntry.getClass();
        BigDecimal quantity = new BigDecimal(cartEntry.quantity);
        BigDecimal price = cartEntry.price;
        BigDecimal multiplier = price.multiply(quantity);
        this.subtotal = this.subtotal.add(multiplier);
        this.total = this.total.add(multiplier);
    }

    public final CartEntry getItem(int index) {
        return (CartEntry) this.items.get(index);
    }

    /**
     * Returns null when no entry equals the lookup entry; which fields take part in the match is
     * decided by CartEntry.equals.
     */
    public final CartEntry findItem(SaleItem saleItem) {
        BigDecimal taxRate = null;
        String taxName = null;
        Tax tax = saleItem.getTax();
        if (tax != null) {
            taxRate = tax.getTotalRate();
            taxName = tax.getName();
        }

        // Construct a temporary CartEntry for lookup
        CartEntry lookupEntry = new CartEntry(
                saleItem.getName(),
                saleItem.getAmount(),
                saleItem.getTaxAmount(),
                1,
                taxRate,
                taxName,
                false,
                -1
        );

        CartEntry result = null;
        int index = this.items.indexOf(lookupEntry);
        if (index != -1) {
            result = (CartEntry) this.items.get(index);
        }

        return result;
    }

    /**
     * Both sums restart from unscaled zero rather than the scale-2 zero of EMPTY.
     */
    public final void recalculate() {
        this.subtotal = BigDecimal.ZERO;
        this.total = BigDecimal.ZERO;
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            addItemToTotals((CartEntry) it.next());
        }
    }
}
