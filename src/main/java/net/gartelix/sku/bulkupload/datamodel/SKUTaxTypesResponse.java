package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The tax list in the SKU tax-type format.
 */
public class SKUTaxTypesResponse {

    /**
     * Stays null when the response carries no ResourceList key.
     */
    @Expose
    @SerializedName("ResourceList")
    private ArrayList<TaxResponseItem> taxTypes;
}
