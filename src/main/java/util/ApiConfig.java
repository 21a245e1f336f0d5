package util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.math.BigDecimal;

import app.callbacks.AppController;
import broadcast.BroadcastQueue;
import model.CartItem;
import model.TaxInfo;
import app.model.CartEntry;

/**
 * Cart helpers: text checks, screen size, cart broadcasts and the conversion between the order's
 * CartItem lines and the totals' CartEntry lines.
 */
public final class ApiConfig {

    private ApiConfig() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** True on large and xlarge screens. */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Size classes rise from small to xlarge, so this covers large and xlarge; an undefined
        // size (0) counts as small.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Checkout needs a signed-in gateway client to charge with. */
    public static boolean isCheckoutDisabled() {
        return AppController.merchantAuth == null;
    }

    /** Broadcasts action within the app, with data under "data". */
    public static void sendAction(Context context, String action, String data) {
        Intent intent = new Intent(action);
        intent.putExtra("data", data);
        BroadcastQueue.getInstance(context).sendBroadcast(intent);
    }

    /** Broadcasts a cart action within the app, with the cart position under "position". */
    public static void sendCartBroadcast(Context context, int position, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("position", position);
        BroadcastQueue.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A totals line for item: its name, unit price, whole quantity and, from its tax info, the tax
     * per unit, rate and name; taxed unless exempt.
     */
    public static CartEntry toCartEntry(CartItem item) {
        // A missing price counts as 0 and a missing quantity as 1.
        BigDecimal price = item.price != null ? item.price : BigDecimal.ZERO;
        // A fractional quantity is truncated: 2.5 becomes 2.
        int quantity = item.quantity != null ? item.quantity.intValue() : 1;
        BigDecimal unitTax = BigDecimal.ZERO;
        BigDecimal rate = BigDecimal.ZERO;
        String taxName = "";
        if (item.taxInfo != null) {
            // The stored tax is for the whole line and is split per unit, half up to cents. For
            // example, 1.00 over 3 gives 0.33, so 3 × 0.33 = 0.99 and a cent is lost. A quantity
            // of 0 or less leaves the unit tax at 0 and avoids dividing by zero.
            if (item.taxInfo.amount != null && quantity > 0) {
                unitTax = item.taxInfo.amount.divide(new BigDecimal(quantity), 2, BigDecimal.ROUND_HALF_UP);
            }
            rate = item.taxInfo.rate != null ? item.taxInfo.rate : BigDecimal.ZERO;
            taxName = item.taxInfo.name != null ? item.taxInfo.name : "";
        }
        return new CartEntry(item.name, price, unitTax, quantity, rate, taxName, !item.taxExempt, -1);
    }

    /**
     * An order line for entry: its unit price and quantity, tax exempt unless taxable. A line with
     * its own tax per unit (a catalog item's) carries it as Cart's surcharge, which Cart adds to
     * the order's tax, and is then not taxed again at the settings' rate.
     */
    public static CartItem toCartItem(CartEntry entry) {
        CartItem item = CartItem.create();
        item.name = entry.name;
        BigDecimal price = entry.price != null ? entry.price : BigDecimal.ZERO;
        item.price = price;
        item.quantity = new BigDecimal(entry.quantity);
        // amount holds the unit price, not price times quantity.
        item.amount = price;
        BigDecimal unitTax = entry.modifierPrice != null ? entry.modifierPrice : BigDecimal.ZERO;
        // Any nonzero unit tax, negative as well, makes the line a surcharge.
        item.isSurcharge = unitTax.signum() != 0;
        item.discountApplicability.surcharge = unitTax;
        item.taxExempt = !entry.taxable || item.isSurcharge;
        item.taxInfo = new TaxInfo();
        item.taxInfo.item = item;
        item.taxInfo.name = entry.title;
        item.taxInfo.rate = entry.rate != null ? entry.rate : BigDecimal.ZERO;
        // Line tax is unit tax times quantity, e.g. 0.33 × 3 = 0.99; toCartEntry then divides back
        // to 0.33.
        item.taxInfo.amount = unitTax.multiply(item.quantity);
        return item;
    }
}
