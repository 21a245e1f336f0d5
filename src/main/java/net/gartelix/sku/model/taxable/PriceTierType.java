/*
 * A price tier deserialized from JSON that links a base id, read from "BaseID", to one amount,
 * read from "PriceTierAmount". Both values are read-only after Gson fills them.
 */
package net.gartelix.sku.model.taxable;

import com.google.gson.annotations.SerializedName;

import net.gartelix.sku.model.PriceTierAmountType;
import net.gartelix.sku.model.TaxableEntityType;

public class PriceTierType extends TaxableEntityType{

    @SerializedName("BaseID")
    private String baseID;

    @SerializedName("PriceTierAmount")
    private PriceTierAmountType priceTierAmountType;

    public String getBaseID() {
        return baseID;
    }

    public PriceTierAmountType getPriceTierAmountType() {
        return priceTierAmountType;
    }
}
