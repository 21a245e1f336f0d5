/*
 * Wraps a sale item export: Gson maps the "ResourceList" array onto an ArrayList of CSVDataItem
 * rows, which is null when the key is missing.
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ExportSaleItemsResponse {
    @SerializedName("ResourceList")
    @Expose
    private ArrayList<CSVDataItem> saleItems;


    public ArrayList<CSVDataItem> getSaleItems() {
        return saleItems;
    }

    public void setSaleItems(ArrayList<CSVDataItem> saleItems) {
        this.saleItems = saleItems;
    }
}
