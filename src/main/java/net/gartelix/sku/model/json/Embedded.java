/*
 * Holds the embedded part of a JSON reply, which Gson fills by reflection. Each field is bound to
 * the lowercase key in its SerializedName, so "saleitems" or "categories" arrays in a reply land
 * in the matching lists. There are no setters, so values come only from deserialization, and any
 * key missing from the reply leaves its field null.
 */
package net.gartelix.sku.model.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.gartelix.sku.model.CatalogImageType;
import net.gartelix.sku.model.PriceTierAmountType;
import net.gartelix.sku.model.TaxType;
import net.gartelix.sku.model.taxable.CatalogItemType;
import net.gartelix.sku.model.taxable.CatalogType;

public class Embedded{

    @SerializedName("saleitems")
    private ArrayList<CatalogItemType> saleItems;

    @SerializedName("categories")
    private ArrayList<CatalogType> catalogTypes;

    @SerializedName("saleprice")
    private PriceTierAmountType salePrice;

    @SerializedName("saleprices")
    private ArrayList<PriceTierAmountType> salePrices;

    @SerializedName("saleitemimage")
    private CatalogImageType catalogImageType;

    @SerializedName("tax")
    private TaxType taxType;

    public ArrayList<CatalogItemType> getSaleItems() {
        return saleItems;
    }

    public ArrayList<CatalogType> getCatalogTypes() {
        return catalogTypes;
    }

    public PriceTierAmountType getSalePrice() {
        return salePrice;
    }

    public ArrayList<PriceTierAmountType> getSalePrices() {
        return salePrices;
    }

    public TaxType getTaxType() {
        return taxType;
    }

    public CatalogImageType getCatalogImageType() {
        return catalogImageType;
    }
}
