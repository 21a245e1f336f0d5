package net.gartelix.sku.model;

import com.google.gson.annotations.SerializedName;

import net.gartelix.sku.model.app.TaxRateKindEnum;
import net.gartelix.sku.model.app.TaxRateMethodEnum;

/**
 * This class represents a model version of the TaxItem object received from the Swagger API
 */

@SuppressWarnings({"unusedusedField", "unusedMethod"})
public class TaxRateType extends EntityType {

    // The JSON keys here are capitalised, so without these names Gson would leave the fields null.
    @SerializedName("Kind")
    private TaxRateKindEnum kind; // Sales or Retail tax.
    @SerializedName("Method")
    private TaxRateMethodEnum method; // Inclusive or Exclusive tax.
    @SerializedName("Rate")
    private String rate; // Tax rate.

    public TaxRateKindEnum getKind() {
        return kind;
    }

    public TaxRateMethodEnum getMethod() {
        return method;
    }

    // The rate is kept as the raw string from the JSON and is not parsed.
    public String getRate() {
        return rate;
    }
}
