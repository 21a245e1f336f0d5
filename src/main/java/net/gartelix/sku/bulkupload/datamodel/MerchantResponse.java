/*
 * Holds a merchant as read from the server: an int Id, a name and a list of MerchantStore entries,
 * all mapped from capitalised JSON keys.
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MerchantResponse {

    /**
     * The fields themselves are capitalised, so the setters assign Id and Name without using this,
     * and the SerializedName keys match the field names.
     */
    @SerializedName("Id")
    @Expose
    private int Id;
    @SerializedName("Name")
    @Expose
    private String Name;
    @SerializedName("Stores")
    @Expose
    private ArrayList<MerchantStore> merchantStores;

    public int getId() {
        return Id;
    }

    public ArrayList<MerchantStore> getMerchantStores() {
        return merchantStores;
    }

    public String getName() {
        return Name;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setMerchantStores(ArrayList<MerchantStore> merchantStores) {
        this.merchantStores = merchantStores;
    }

    public void setName(String name) {
        Name = name;
    }
}
