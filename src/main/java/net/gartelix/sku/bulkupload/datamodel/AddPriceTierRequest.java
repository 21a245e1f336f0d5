package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the create price tier request.
 */
public class AddPriceTierRequest implements Serializable {

    /**
     * The serialized names are the wire keys; Gson by default omits a field that is null.
     */
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("DisplayName")
    private String displayName;

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
