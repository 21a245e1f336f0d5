package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The category list of a store.
 */
public class GetCategoriesResponse {

    /**
     * Stays null, not empty, when the response has no ResourceList key.
     */
    @Expose
    @SerializedName("ResourceList")
    private ArrayList<CategoryResponseItem> categories;
}
