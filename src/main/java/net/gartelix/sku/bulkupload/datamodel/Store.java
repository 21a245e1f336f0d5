package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Link to the store a resource belongs to.
 */
public class Store {

    /**
     * The key is lowercase href, unlike the capitalised keys of the other models.
     */
    @Expose
    @SerializedName("href")
    private String href;
}
