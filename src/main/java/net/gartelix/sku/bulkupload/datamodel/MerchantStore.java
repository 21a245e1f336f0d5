package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A store of the merchant account.
 */
public class MerchantStore {

    /**
     * Only Id is mapped; other keys in the store JSON are ignored.
     */
    @Expose
    @SerializedName("Id")
    private long id;

    public long getId() {
        return id;
    }
}
