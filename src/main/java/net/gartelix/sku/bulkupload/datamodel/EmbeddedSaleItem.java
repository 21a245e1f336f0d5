/*
 * Holds the nested "_embedded" object of a sale item request: a single image and a list of prices,
 * stored under the lowercase keys "saleitemimage" and "saleprices".
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmbeddedSaleItem {

    /**
     * Both fields start null, so Gson's default omits their keys from the JSON until they are set.
     */
    @Expose
    @SerializedName("saleitemimage")
    private SaleItemImage saleItemImage = null;
    @Expose
    @SerializedName("saleprices")
    private List<SaleItemPrice> salePrices = null;

    public SaleItemImage getSaleItemImage() {
        return saleItemImage;
    }

    public List<SaleItemPrice> getSalePrices() {
        return salePrices;
    }

    public void setSaleItemImage(SaleItemImage saleItemImage) {
        this.saleItemImage = saleItemImage;
    }

    public void setSalePrices(List<SaleItemPrice> salePrices) {
        this.salePrices = salePrices;
    }
}
