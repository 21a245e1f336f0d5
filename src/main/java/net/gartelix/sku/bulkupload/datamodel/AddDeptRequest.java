package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the create and update department requests.
 */
public class AddDeptRequest implements Serializable {

    /**
     * Gson reads and writes these fields under the capitalised names given, so renaming a Java
     * field leaves the wire key unchanged.
     */
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("DisplayName")
    private String displayName;
    /**
     * A primitive, so an unset tax id is sent as 0 rather than left out.
     */
    @Expose
    @SerializedName("TaxId")
    private long taxId;

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setTaxId(long taxId) {
        this.taxId = taxId;
    }
}
