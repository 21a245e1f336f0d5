package app.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Extra amounts of an order: amount is the shipping cost entered on the shipping screen; tax and
 * shipping are the amounts a receipt shows.
 */
public final class Totals implements Serializable {
    /**
     * All three start at ZERO, so totals can be summed before anything is entered.
     */
    public BigDecimal amount = BigDecimal.ZERO;
    public BigDecimal tax = BigDecimal.ZERO;
    public BigDecimal shipping = BigDecimal.ZERO;
}
