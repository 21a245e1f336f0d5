/*
 * Holds the fields for a new category in a plain bean that Gson writes to JSON under lowercase
 * camel-case keys. The department and tax references are longs and the other fields are strings.
 * It is Serializable, so it can also be passed whole as a Java serialized object.
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddCategoryRequest implements Serializable {

    /**
     * Each Expose marks a field that Gson keeps when it is built to require the annotation.
     * SerializedName fixes the JSON key, so renaming a Java field does not change the wire format.
     */
    @Expose
    @SerializedName("departmentId")
    private long departmentId;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("displayName")
    private String displayName;
    /**
     * The image is carried as a plain string, and this class places no rule on its format or
     * length.
     */
    @Expose
    @SerializedName("imageData")
    private String imageData;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Primitive ids default to 0 when never set, and Gson still writes them, so an unset id goes
     * out as 0 instead of being left out.
     */
    @Expose
    @SerializedName("taxId")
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

    public String getImageData() {
        return imageData;
    }

    public String getName() {
        return name;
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

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTaxId(long taxId) {
        this.taxId = taxId;
    }


}
