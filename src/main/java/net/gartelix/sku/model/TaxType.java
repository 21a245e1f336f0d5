package net.gartelix.sku.model;

import java.math.BigDecimal;

/**
 * This class represents a model version of the TaxType object received from the Swagger API
 */

@SuppressWarnings({"unusedusedField", "unusedMethod"})
public class TaxType extends EntityType {
    private int baseTaxID; // Base tax item Id.
    private boolean isCompound; // A flag indicating if the tax is compound or not.
    private BigDecimal rate; // The tax rate.
    private int rateCount; // The number of tax rates.
    private BigDecimal totalRate;  // The total applicable tax rate.


    // This is the only constructor, so building a TaxType in code requires every value at once.
    // Gson can still instantiate the class without calling it.
    public TaxType(int baseTaxID, boolean isCompound, BigDecimal rate, int rateCount, BigDecimal totalRate) {
        this.baseTaxID = baseTaxID;
        this.isCompound = isCompound;
        this.rate = rate;
        this.rateCount = rateCount;
        this.totalRate = totalRate;
    }

    public int getBaseTaxID() {
        return baseTaxID;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public int getRateCount() {
        return rateCount;
    }

    public BigDecimal getTotalRate() {
        return totalRate;
    }

    // The getter drops the "is" prefix, matching isThumbnail in CatalogImageType.
    public boolean isCompound() {
        return isCompound;
    }
}
