/*
 * Gson wrapper that maps the ResourceList array of a response into a list of SaleItems objects,
 * each filled field by field from its JSON object.
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SaleItemResponse {
@Expose
@SerializedName("ResourceList")
private ArrayList<SaleItems> saleItemsList;
    public SaleItemResponse() {
    }

    /**
     * Returns null if the ResourceList key was absent and no list was set.
     */
    public ArrayList<SaleItems> getSaleItemsList() {
        return saleItemsList;
    }

    public void setSaleItemsList(ArrayList<SaleItems> saleItemsList) {
        this.saleItemsList = saleItemsList;
    }

}
