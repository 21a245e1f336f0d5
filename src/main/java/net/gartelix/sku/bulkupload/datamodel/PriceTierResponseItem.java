package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A price tier of the store.
 */
public class PriceTierResponseItem {

    /**
     * Filled by Gson; absent keys leave 0 and null.
     */
    @Expose
    @SerializedName("Id")
    private long id;
    @Expose
    @SerializedName("Name")
    private String name;
}
