package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One price of an embedded sale item, per price tier.
 */
public class SaleItemPrice {

    /**
     * Absent keys leave 0 and 0.0.
     */
    @Expose
    @SerializedName("PriceTierId")
    private long priceTierId;
    @Expose
    @SerializedName("Amount")
    private double amount;
}
