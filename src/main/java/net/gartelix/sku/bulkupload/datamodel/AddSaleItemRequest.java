/*
 * Describes a sale item to create, as a bean that Gson turns into JSON with camel-case keys.
 * Scalar fields sit at the top level, while the image and the price list go under the nested
 * "_embedded" object held by EmbeddedSaleItem. Category and tax are referenced by numeric id, and
 * sku and upc are kept as strings rather than numbers.
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddSaleItemRequest implements Serializable {

    /**
     * The long ids default to 0 and are always written, whereas the object and string fields are
     * dropped by Gson's default settings when they are null.
     */
    @Expose
    @SerializedName("categoryId")
    private long categoryId;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("displayName")
    private String displayName;
    /**
     * Maps to the "_embedded" key and stays null until set; while it is null, Gson's default
     * leaves the key out of the JSON.
     */
    @Expose
    @SerializedName("_embedded")
    private EmbeddedSaleItem embeddedSaleItem;
    @Expose
    @SerializedName("imagePath")
    private String imagePath;
    /**
     * Because the boolean is named isAvailable, its accessors are isAvailable() and
     * setAvailable(). SerializedName keeps the JSON key as "isAvailable".
     */
    @Expose
    @SerializedName("isAvailable")
    private boolean isAvailable;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("sku")
    private String sku;
    @Expose
    @SerializedName("taxId")
    private long taxId;
    @Expose
    @SerializedName("upc")
    private String upc;

    public long getCategoryId() {
        return categoryId;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public EmbeddedSaleItem getEmbeddedSaleItem() {
        return embeddedSaleItem;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public long getTaxId() {
        return taxId;
    }

    public String getUpc() {
        return upc;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmbeddedSaleItem(EmbeddedSaleItem embeddedSaleItem) {
        this.embeddedSaleItem = embeddedSaleItem;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTaxId(long taxId) {
        this.taxId = taxId;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }
}
