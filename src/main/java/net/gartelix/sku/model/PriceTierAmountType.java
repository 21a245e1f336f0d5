package net.gartelix.sku.model;

import java.math.BigDecimal;

/**
 * This class represents a model version of the PriceTierAmountType object received from the Swagger API
 */

@SuppressWarnings({"unusedusedField", "unusedMethod"})
public class PriceTierAmountType extends EntityType {
    private BigDecimal amount; // The amount of the price tier.
    private int priceTierID; // The Id of the price tier.
    private int priority;
    private BigDecimal taxAmount; // The tax amount for the price tier.
    private BigDecimal totalAmount; // The total amount for the price tier.

    // The amount is truncated, not rounded, to two decimals, so 12.349 becomes 12.34. A null
    // amount throws NullPointerException here.
    public BigDecimal getAmount() {
        return amount.setScale(2, BigDecimal.ROUND_DOWN);
    }

    public int getPriceTierID() {
        return priceTierID;
    }

    public int getPriority() {
        return priority;
    }

    // Unlike getAmount, this getter returns the tax amount at its received scale.
    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }
}
