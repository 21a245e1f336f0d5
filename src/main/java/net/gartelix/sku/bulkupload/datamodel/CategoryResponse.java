/*
 * Wraps a category listing: Gson turns the "ResourceList" array into an ArrayList of
 * CategoryResponseItem, which stays null if the key is missing.
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResponse {

    @SerializedName("ResourceList")
    @Expose
    private ArrayList<CategoryResponseItem> categoryItemsList;

    public ArrayList<CategoryResponseItem> getCategoryItemsList() {
        return categoryItemsList;
    }

    public void setCategoryItemsList(ArrayList<CategoryResponseItem> categoryItemsList) {
        this.categoryItemsList = categoryItemsList;
    }
}
