/*
 * Holds one category as read from the server, with capitalised JSON keys mapped onto camel-case
 * fields. It repeats the fields of AddCategoryRequest and adds an Id and a SaleItemCount. Being
 * Serializable, it can be passed whole as a Java serialized object.
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryResponseItem implements Serializable {

    /**
     * The keys here are capitalised, while AddCategoryRequest writes the same data under lowercase
     * keys, so the two classes cannot be swapped for one another in JSON.
     */
    @SerializedName("DepartmentId")
    @Expose
    private long departmentId;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("DisplayName")
    @Expose
    private String displayName;
    /**
     * If the "Id" key is absent, the id stays 0.
     */
    @SerializedName("Id")
    @Expose
    private long id;
    @SerializedName("ImageData")
    @Expose
    private String imageData;
    @SerializedName("Name")
    @Expose
    private String name;
    /**
     * The count is an int, while every id in this class is a long.
     */
    @SerializedName("SaleItemCount")
    @Expose
    private int saleItemCount;
    @SerializedName("TaxId")
    @Expose
    private long taxId;

    public long getDepartmentId() {
        return departmentId;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getId() {
        return id;
    }

    public String getImageData() {
        return imageData;
    }

    public String getName() {
        return name;
    }

    public int getSaleItemCount() {
        return saleItemCount;
    }

    public long getTaxId() {
        return taxId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSaleItemCount(int saleItemCount) {
        this.saleItemCount = saleItemCount;
    }

    public void setTaxId(long taxId) {
        this.taxId = taxId;
    }
}
