/*
 * Holds the id, name, display name and description taken from one JSON object, and the accessors
 * only read or replace those values.
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a store.
 */
public class StoreResponse {
@Expose
@SerializedName("Description")
private String description;
@Expose
@SerializedName("DisplayName")
private String displayName;
/**
 * The id is a primitive long, so it stays 0 if the Id key is absent.
 */
@Expose
@SerializedName("Id")
private long Id;
/**
 * The field maps to the Name key through SerializedName, so renaming the Java field does not
 * change the JSON, while changing the annotation does.
 */
@Expose
@SerializedName("Name")
private String storeName;

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getId() {
        return Id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(long id) {
        Id = id;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
