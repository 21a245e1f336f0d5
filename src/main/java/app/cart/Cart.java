/*
 * Keeps an order's running money totals as lines are added, re-quantified or cleared. Each change
 * first adjusts subtotal and taxableSubtotal (accumulateItem, or the subtractions in updateItem).
 * Then recalculate derives the tax-plus-surcharge figure into cartInfo from those sums and the
 * session's tax rate, and copies the results into the inherited amount, tax and total fields.
 * Adding to and clearing the line list happen under the cart's own monitor; updateItem and
 * updateOrder take no lock.
 */
package app.cart;

import base.LineItemStore;

import model.CartInfo;
import model.CartItem;
import model.Session;

import android.graphics.Bitmap;

import java.math.BigDecimal;
import java.util.List;

import net.gartelix.mobilemerchantandroid.AnetApplication;
import net.gartelix.mobilemerchantandroid.R;

/**
 * Cart totals over the LineItemStore order fields: cartInfo is the CartInfo that holds grandTotal
 * (the tax and surcharge total), lineItems the List of CartItem lines.
 */
public final class Cart extends LineItemStore {

    public static final BigDecimal MAX_AMOUNT = new BigDecimal(99999.99);

    public Session config;
    /**
     * Running sum of amount × quantity over the lines, surcharge and tax-exempt lines included;
     * accumulateItem adds to it and updateItem takes a changed line's old share back out.
     */
    public BigDecimal subtotal = BigDecimal.ZERO;
    /**
     * The same sum restricted to lines that are neither surcharge nor tax-exempt; recalculate
     * applies the tax rate to this sum only.
     */
    public BigDecimal taxableSubtotal = BigDecimal.ZERO;
    /**
     * Running sum of surcharge × quantity for surcharge lines, changed in recalculate and
     * updateItem and folded into grandTotal by recalculate.
     */
    public BigDecimal surchargeTotal = BigDecimal.ZERO;
    /**
     * May stay null; getDiscount reports zero then, and reset with keepTotals false sets it to
     * zero.
     */
    public BigDecimal discount;
    public boolean taxExempt;
    public Bitmap logo;


    /**
     * itemLimit is handed to LineItemStore unchanged.
     */
    public Cart(int itemLimit) {
        super(itemLimit);
    }

    /**
     * Validates the amount, then appends the line and folds it into the totals. A null amount
     * throws NullPointerException from compareTo. Once 30 lines are held the item is dropped
     * silently, with no exception and no change to any total. Example, from an empty cart: amount
     * 10, quantity 2, plain line, tax rate 8 gives subtotal 20, taxableSubtotal 20 and grandTotal
     * 1.6 plus surchargeTotal.
     */
    public void addItem(CartItem item) {

        if (item.amount.compareTo(BigDecimal.ZERO) == 0) {
            // Zero is rejected with the localized message from the app's string resources, so
            // AnetApplication.appContext must already be set when this runs.
            throw new IllegalArgumentException(AnetApplication.appContext
                    .getResources().getString(R.string.error_enter_amount));
        }

        // compareTo gives -1 for a negative amount, which is rejected with a fixed, non-localized
        // message.
        if (item.amount.compareTo(BigDecimal.ZERO) == -1)
            throw new IllegalArgumentException("Item amount negative");


        // a cart holds at most 30 items
        if (((List) lineItems).size() < 30) {
            // The unlocked check above skips locking once the cart is full; this second check
            // under the lock keeps two threads from both adding past the limit.
            synchronized (this) {
                if (((List) lineItems).size() < 30) {
                    ((List) lineItems).add(item);
                    // accumulateItem must run before recalculate, which reads taxableSubtotal to
                    // compute the tax.
                    accumulateItem(item);
                    recalculate(item, true);
                }
            }
        }
    }

    /**
     * The cash discount (or surcharge) amount of the order; zero when none was set.
     */
    public BigDecimal getDiscount() {
        return discount != null ? discount : BigDecimal.ZERO;
    }

    /**
     * The tax of the order: taxRate percent of the taxable subtotal plus surcharges, as rebuilt by
     * recalculate.
     */
    public BigDecimal getTax() {
        // grandTotal is null until recalculate or reset first sets it; that case reads as zero
        // here.
        BigDecimal tax = getGrandTotal();
        return tax != null ? tax : BigDecimal.ZERO;
    }

    public BigDecimal getTaxAmount() {
        // recalculate writes the same value into taxAmount as into grandTotal; before the first
        // recalculate a null reads as zero.
        BigDecimal amount = ((CartInfo) cartInfo).taxAmount;
        return amount != null ? amount : BigDecimal.ZERO;
    }

    /**
     * The subtotal of the lines before tax.
     */
    public BigDecimal getTotal() {
        return subtotal != null ? subtotal : BigDecimal.ZERO;
    }

    public int getCount() {
        return getItemCount();
    }

    /**
     * Rebuilds the totals after a line was added (added true) or removed.
     */
    public void updateOrder(CartItem item, boolean added) {
        // recalculate calls add and multiply on these totals, so null ones become zero first. The
        // item does not change subtotal or taxableSubtotal here; only its surcharge is applied.
        if (subtotal == null) {
            subtotal = BigDecimal.ZERO;
        }
        if (taxableSubtotal == null) {
            taxableSubtotal = BigDecimal.ZERO;
        }
        if (surchargeTotal == null) {
            surchargeTotal = BigDecimal.ZERO;
        }
        recalculate(item, added);
    }

    /**
     * Empties the order: no lines, zero totals, no selection; the given item, if any, becomes the
     * selected one.
     */
    public void reset(CartItem selected, boolean keepTotals) {
        // Clears under the same monitor as addItem, so an add cannot interleave with the clear.
        synchronized (this) {
            ((List) lineItems).clear();
        }
        // With keepTotals true, every total (grandTotal and the inherited amount, tax and total
        // included) keeps its old value even though the list is now empty.
        if (!keepTotals) {
            subtotal = BigDecimal.ZERO;
            taxableSubtotal = BigDecimal.ZERO;
            surchargeTotal = BigDecimal.ZERO;
            discount = BigDecimal.ZERO;
            ((CartInfo) cartInfo).grandTotal = BigDecimal.ZERO;
            ((CartInfo) cartInfo).taxAmount = BigDecimal.ZERO;
            amount = tax = total = BigDecimal.ZERO;
        }
        // Set whether or not totals were kept; a null argument leaves no item selected.
        selectedItem = selected;
    }

    public BigDecimal getGrandTotal() {
        // Returns the raw field, which may be null before recalculate or reset runs; getTax is the
        // null-safe reading.
        return ((CartInfo) cartInfo).grandTotal;
    }

    public int getItemCount() {
        return ((List) lineItems).size();
    }

    public void updateItem(CartItem item, int idx) {
        // A negative index is ignored; an index at or past the line count throws from List.get.
        if (idx >= 0) {
            CartItem replaced = (CartItem) ((List) lineItems).get(idx);
            if (replaced != null) {
                // Only a quantity change is applied. The new item's amount is not used, and the
                // stored line object is changed in place.
                if (replaced.quantity.compareTo(item.quantity) != 0) {
                    // Removes the old line's share before re-adding it at the new quantity.
                    // Example: amount 5, quantity 2 → 3: subtotal drops by 10, then accumulateItem
                    // adds 15, a net rise of 5; a taxable line moves taxableSubtotal the same way.
                    subtotal = subtotal.subtract(replaced.amount.multiply(replaced.quantity));
                    // Which total is reduced depends on the new item's isSurcharge flag and on the
                    // old line's surcharge and taxExempt fields; recalculate below adds a
                    // surcharge back only if the stored line is marked as a surcharge.
                    if (item.isSurcharge
                            && replaced.discountApplicability.surcharge != null)
                        surchargeTotal = surchargeTotal.subtract(((BigDecimal) replaced
                                .discountApplicability.surcharge).multiply(replaced.quantity));
                    else if (!item.isSurcharge && !replaced.taxExempt)
                        taxableSubtotal = taxableSubtotal.subtract(replaced.amount
                                .multiply(replaced.quantity));
                    BigDecimal quantity = item.quantity;
                    replaced.quantity = quantity;
                    if (quantity != null) {
                        quantity.setScale(4, 4);
                    }
                    // Re-adds the line at its new quantity, then recalculate rebuilds grandTotal
                    // with added set to true.
                    accumulateItem(replaced);
                    recalculate(replaced, true);
                }
            }
        }
    }

    /**
     * Surcharge and tax-exempt lines count toward subtotal but never toward taxableSubtotal.
     */
    public void accumulateItem(CartItem item) {
        // A null amount or quantity throws NullPointerException here, before either total changes.
        subtotal = subtotal.add(item.amount.multiply(item.quantity));
        if (!item.isSurcharge && !item.taxExempt)
            taxableSubtotal = taxableSubtotal.add(item.amount
                    .multiply(item.quantity));
    }

    public void recalculate(CartItem item, boolean added) {

        // grandTotal starts as taxRate / 100 × taxableSubtotal under either value of v1TaxCalc.
        // Dividing by 100 always terminates, so divide without a rounding mode cannot throw here.
        if (SessionState.getInstance().settings.v1TaxCalc) {
            ((CartInfo) cartInfo).grandTotal =
                    SessionState.getInstance().settings.taxRate
                    .divide((new BigDecimal(100))).multiply(taxableSubtotal);
        } else {
            ((CartInfo) cartInfo).grandTotal =
                    SessionState.getInstance().settings.taxRate
                         .divide((new BigDecimal(100))).multiply(taxableSubtotal);
        }


        ((CartInfo) cartInfo).grandTotal = ((CartInfo) cartInfo).grandTotal.add(surchargeTotal);

        // surchargeTotal was folded into grandTotal just above, before this item's surcharge is
        // applied; the item's change then goes to both, so grandTotal holds it once. Example:
        // surchargeTotal 0 and a 1.50 × 2 surcharge line added give grandTotal = tax + 0, then
        // surchargeTotal 3.00 and grandTotal tax + 3.00. With added false the same product is
        // subtracted.
        if (item != null) {
            if (item.isSurcharge) {
                BigDecimal surcharge = (BigDecimal) item.discountApplicability.surcharge;
                // A surcharge line whose surcharge is null changes neither total.
                if (surcharge != null) {
                    if (added) {
                        surchargeTotal = surchargeTotal.add(surcharge
                                .multiply(item.quantity));
                        ((CartInfo) cartInfo).grandTotal =
                                ((CartInfo) cartInfo).grandTotal.add(surcharge
                                        .multiply(item.quantity));
                    } else {
                        surchargeTotal = surchargeTotal.subtract(surcharge
                                .multiply(item.quantity));
                        ((CartInfo) cartInfo).grandTotal =
                                ((CartInfo) cartInfo).grandTotal.subtract(surcharge
                                        .multiply(item.quantity));
                    }
                }
            }
        }
        // the order's amounts under the names the screens read: amount the subtotal, tax, total
        amount = subtotal;
        // tax and taxAmount both get grandTotal, so total = subtotal + tax and surcharges.
        // Example: subtotal 20 and grandTotal 1.6 give total 21.6.
        tax = ((CartInfo) cartInfo).taxAmount = getGrandTotal();
        total = subtotal.add(tax);
    }
}
