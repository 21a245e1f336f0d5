package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a store. "Description" and "DisplayName" are declared as long, so Gson only
 * accepts numeric JSON values for them.
 */
public class StoreResponse {
@Expose
@SerializedName("Description")
private long description;
@Expose
@SerializedName("DisplayName")
private long displayName;
/**
 * Id defaults to 0 when the JSON lacks it.
 */
@Expose
@SerializedName("Id")
private long Id;
@Expose
@SerializedName("Name")
private String storeName;

    public long getDescription() {
        return description;
    }

    public long getDisplayName() {
        return displayName;
    }

    public long getId() {
        return Id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setDescription(long description) {
        this.description = description;
    }

    public void setDisplayName(long displayName) {
        this.displayName = displayName;
    }

    public void setId(long id) {
        Id = id;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
