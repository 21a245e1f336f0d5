/*
 * Describes one catalog item deserialized from JSON, adding stock, pricing and identity details to
 * the inherited taxable entity. Most fields bind to keys spelled like the field names, but the
 * price tier is read from the key "PriceTier".
 */
package net.gartelix.sku.model.taxable;

import com.google.gson.annotations.SerializedName;

import net.gartelix.sku.model.TaxType;
import net.gartelix.sku.model.TaxableEntityType;

public class CatalogItemType extends TaxableEntityType{

    /**
     * Count and availability are kept as raw strings and are not parsed into numbers or booleans.
     */
    private String count;
    private String imagePath;
    private String isAvailable;
    private CatalogItemKindEnum kind;
    private String manufacturer;
    private String model;
    @SerializedName("PriceTier")
    private PriceTierType priceTierType;
    private int salePriceCount;
    private String sku;
    private TaxType taxType;
    private String upc;

    // getters
    public String getCount(){return count;}
    public String getImagePath() {return imagePath;}
    public String getIsAvailable() {return isAvailable;}
    public CatalogItemKindEnum getKind() {return kind;}
    public String getManufacturer() {return manufacturer;}
    public String getModel() {return model;}
    public PriceTierType getPriceTierType() {return priceTierType;}
    public int getSalePriceCount() {return salePriceCount;}
    public String getSku() {return sku;}
    public TaxType getTaxType() {return taxType;}
    public String getUpc() {return upc;}

    // setters
    public void setTaxType(TaxType taxType) {this.taxType = taxType;}
}
