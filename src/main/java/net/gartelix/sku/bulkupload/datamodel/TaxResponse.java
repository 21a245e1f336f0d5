/*
 * Gson wrapper that maps the ResourceList array of a response into a list of TaxResponseItem
 * objects.
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TaxResponse {
@Expose
@SerializedName("ResourceList")
private ArrayList<TaxResponseItem> taxItemsList;

    public TaxResponse() {
    }

    /**
     * Returns null when the ResourceList key was missing and no list was set.
     */
    public ArrayList<TaxResponseItem> getTaxItemsList() {
        return taxItemsList;
    }

    public void setTaxItemsList(ArrayList<TaxResponseItem> taxItemsList) {
        this.taxItemsList = taxItemsList;
    }
}
