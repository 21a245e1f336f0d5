package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A department of the store as the server lists it; its tax applies to its categories.
 */
public class DepartmentResponseItem implements Serializable {

    @Expose
    @SerializedName("Id")
    private long id;
    @Expose
    @SerializedName("Name")
    private String name;
    /**
     * A primitive, so it is 0 when the server sends no TaxId.
     */
    @Expose
    @SerializedName("TaxId")
    private long taxId;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getTaxId() {
        return taxId;
    }

    /**
     * The name, as picker lists show it.
     */
    @Override
    public String toString() {
        // Returns empty rather than null, so a nameless department still has a label in a list.
        return name != null ? name : "";
    }
}
