package model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The tax of one order line: its name, rate in percent and amount, and the line it belongs to.
 */
public final class TaxInfo implements Serializable {
    public String name;
    /**
     * A percent, so 8.25 means 8.25 percent, not 0.0825.
     */
    public BigDecimal rate = BigDecimal.ZERO;
    public BigDecimal amount = BigDecimal.ZERO;
    public CartItem item;

    public TaxInfo() {
    }
}
