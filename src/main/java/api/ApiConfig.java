package api;

import java.math.BigDecimal;

import app.model.CartEntry;
import model.CartItem;

/**
 * Conversions used when a saved order is restored: its lines become totals lines.
 */
public final class ApiConfig {

    private ApiConfig() {
    }

    /**
     * The totals line of an order line: its name, unit price, whole quantity and, from its tax
     * info, the tax per unit, rate and name; taxed unless exempt.
     */
    public static CartEntry toLineItem(CartItem item) {
        return util.ApiConfig.toCartEntry(item);
    }
}
