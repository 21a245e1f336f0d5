package net.gartelix.sku.model;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents a model version of the TaxableEntityType object received from the Swagger API
 */

@SuppressWarnings("unused")
public class TaxableEntityType extends EntityType {

    /**
     * The field is read from the JSON key "TaxType". There is no getter, so it is only reachable
     * by reflection.
     */
    @SerializedName("TaxType")
    private TaxType taxType;

}
