/*
 * Gson holder that turns the JSON array under the ResourceList key into a list of
 * PriceTierResponseItem objects, which the getter and setter read and replace.
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PriceTierResponse {
@Expose
@SerializedName("ResourceList")
private ArrayList<PriceTierResponseItem> priceTiersList;

    public PriceTierResponse() {
    }

    /**
     * Returns the list Gson set, or null if the ResourceList key was missing and setPriceTiers was
     * never called.
     */
    public ArrayList<PriceTierResponseItem> getPriceTiers() {
        return priceTiersList;
    }

    public void setPriceTiers(ArrayList<PriceTierResponseItem> priceTiersList) {
        this.priceTiersList = priceTiersList;
    }
}
