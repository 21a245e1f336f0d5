/*
 * Maps a pair of JSON links, "store" and "self", onto a Store object and a Self object imported
 * from the shared json model package. The class has no logic beyond its accessors.
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import net.gartelix.sku.model.json.Self;
import com.google.gson.annotations.SerializedName;

public class Links {

    @Expose
    @SerializedName("store")
    private Store store;
    @Expose
    @SerializedName("self")
    private Self self;

    public Self getSelf() {
        return self;
    }

    public Store getStore() {
        return store;
    }

    public void setSelf(Self self) {
        this.self = self;
    }

    public void setStore(Store store) {
        this.store = store;
    }
}
