package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the create and update tax requests; the rates are sent as the typed text.
 */
public class AddTaxRequest implements Serializable {

    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("DisplayName")
    private String displayName;
    /**
     * Rates are strings so the server gets exactly the typed text, with no double rounding or
     * reformatting.
     */
    @Expose
    @SerializedName("Rate")
    private String rate;
    @Expose
    @SerializedName("TotalRate")
    private String totalRate;
    /**
     * Text here, unlike the numeric TaxId of the department request.
     */
    @Expose
    @SerializedName("BaseTaxId")
    private String baseTaxId;

    public AddTaxRequest() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setTotalRate(String totalRate) {
        this.totalRate = totalRate;
    }

    public void setBaseTaxId(String baseTaxId) {
        this.baseTaxId = baseTaxId;
    }
}
