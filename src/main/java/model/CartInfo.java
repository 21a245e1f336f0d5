package model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Totals of an order: grandTotal is the tax and surcharge total rebuilt by Cart.recalculate, and
 * taxAmount the same tax as the order's screens show it; tax and shipping are those of a reported
 * transaction, whose shipping the details' receipt reads as totalAmount. Requests also carry the
 * sending device's id, type, user agent and description in it.
 */
public final class CartInfo implements Serializable {
    /**
     * The money fields start at zero rather than null, and the labels start empty.
     */
    public BigDecimal grandTotal = BigDecimal.ZERO;
    public BigDecimal taxAmount = BigDecimal.ZERO;
    public BigDecimal tax = BigDecimal.ZERO;
    public BigDecimal shipping = BigDecimal.ZERO;
    public BigDecimal totalAmount = BigDecimal.ZERO;
    public String taxLabel = "";
    public String shippingLabel = "";
    // the device a request is sent from
    public String description;
    public String deviceId;
    public String deviceType;
    public String userAgent;

    public static CartInfo create() {
        return new CartInfo();
    }
}
