/*
 * Gson model of an image record that also implements Serializable. It holds a category id, a tax
 * id, a name and a display name, an integer width and height, and the image content as a string.
 * Each JSON key matches its field name exactly.
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field shown here, so it covers the same seven
 * values that Gson maps.
 */
public class SaleItemImage implements Serializable {

    /**
     * The category and tax ids are strings here, while SaleItems keeps its ids as long values.
     */
    @Expose
    @SerializedName("categoryId")
    private String categoryId;
    @Expose
    @SerializedName("displayName")
    private String displayName;
    /**
     * Width and height stay 0 when their keys are missing from the JSON.
     */
    @Expose
    @SerializedName("height")
    private int height;
    /**
     * The image content is kept as the string the JSON holds and is not decoded in this class.
     */
    @Expose
    @SerializedName("imageData")
    private String imageData;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("taxId")
    private String taxId;
    @Expose
    @SerializedName("width")
    private int width;

    public String getCategoryId() {
        return categoryId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getHeight() {
        return height;
    }

    public String getImageData() {
        return imageData;
    }

    public String getName() {
        return name;
    }

    public String getTaxId() {
        return taxId;
    }

    public int getWidth() {
        return width;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
