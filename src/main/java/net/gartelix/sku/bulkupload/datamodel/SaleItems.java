/*
 * Gson model of one sale item that also implements Parcelable. Gson fills fields from capitalised
 * JSON keys, and three of them hold nested objects: a TaxResponseItem, a SalePrice and a
 * Thumbnail. writeToParcel and the Parcel constructor must go through the fields in the same
 * order, and CREATOR connects that constructor to the Android Parcelable machinery. Nested objects
 * are written with writeParcelable, so their own Parcelable code runs inside this one.
 */
package net.gartelix.sku.bulkupload.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaleItems implements Parcelable {
    @Expose
    @SerializedName("SKU")
    private String itemSKU;
    @Expose
    @SerializedName("UPC")
    private String itemUPC;
    @Expose
    @SerializedName("Model")
    private String itemModel;
    @Expose
    @SerializedName("Manufacturer")
    private String itemManufacturer;
    /**
     * The Java field name differs in case from the isAvailable and setAvailable accessors, but
     * Gson goes by the SerializedName key, so JSON mapping is not affected by that.
     */
    @Expose
    @SerializedName("IsAvailable")
    private boolean IsAvailable;
    /**
     * Category, tax and item ids are primitive longs, so a key missing from the JSON leaves them
     * at 0 rather than null.
     */
    @Expose
    @SerializedName("CategoryId")
    private long itemCategoryId;
    @Expose
    @SerializedName("TaxId")
    private long itemTaxId;
    @Expose
    @SerializedName("Id")
    private long itemId;
    @Expose
    @SerializedName("Name")
    private String itemName;
    @Expose
    @SerializedName("DisplayName")
    private String itemDisplayName;
    @Expose
    @SerializedName("Description")
    private String itemDescription;
    @Expose
    @SerializedName("SalePriceCount")
    private long itemSalePriceCount;
    /**
     * This nested tax object is filled from the Tax key separately from TaxId above, and nothing
     * here checks that the two match.
     */
    @Expose
    @SerializedName("Tax")
    private TaxResponseItem itemTax;
    @Expose
    @SerializedName("SalePrice")
    private SalePrice itemSalePrice;
    @Expose
    @SerializedName("Thumbnail")
    private Thumbnail itemThumbnail;

    /**
     * Reads fields in exactly the order writeToParcel writes them: SKU, UPC, Model and
     * Manufacturer as strings, then one byte for IsAvailable, then the category, tax and item ids
     * as longs. If either side's order changes, every later value is read from the wrong position.
     */
    public SaleItems(Parcel parcel) {
        itemSKU = parcel.readString();
        itemUPC = parcel.readString();
        itemModel = parcel.readString();
        itemManufacturer = parcel.readString();
        // The flag travels as a single byte, so any nonzero byte reads as true and 0 reads as
        // false.
        IsAvailable = parcel.readByte() != 0;
        itemCategoryId = parcel.readLong();
        itemTaxId = parcel.readLong();
        itemId = parcel.readLong();
        itemName = parcel.readString();
        itemDisplayName = parcel.readString();
        itemDescription = parcel.readString();
        itemSalePriceCount = parcel.readLong();
        // The three nested objects are read back through their own CREATORs, using each class's
        // loader to resolve the class name that writeParcelable stored; a null written there comes
        // back as null.
        itemTax = parcel.readParcelable(TaxResponseItem.class.getClassLoader());
        itemSalePrice = parcel.readParcelable(SalePrice.class.getClassLoader());
        itemThumbnail = parcel.readParcelable(Thumbnail.class.getClassLoader());
    }

    public long getItemCategoryId() {
        return itemCategoryId;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getItemDisplayName() {
        return itemDisplayName;
    }

    public long getItemId() {
        return itemId;
    }

    public String getItemManufacturer() {
        return itemManufacturer;
    }

    public String getItemModel() {
        return itemModel;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemSKU() {
        return itemSKU;
    }

    public SalePrice getItemSalePrice() {
        return itemSalePrice;
    }

    public long getItemSalePriceCount() {
        return itemSalePriceCount;
    }

    public TaxResponseItem getItemTax() {
        return itemTax;
    }

    public long getItemTaxId() {
        return itemTaxId;
    }

    public Thumbnail getItemThumbnail() {
        return itemThumbnail;
    }

    public String getItemUPC() {
        return itemUPC;
    }

    /**
     * Named in the JavaBeans style for a boolean, so callers use isAvailable rather than a get
     * prefix.
     */
    public boolean isAvailable() {
        return IsAvailable;
    }

    public void setAvailable(boolean available) {
        IsAvailable = available;
    }

    public void setItemCategoryId(long itemCategoryId) {
        this.itemCategoryId = itemCategoryId;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public void setItemDisplayName(String itemDisplayName) {
        this.itemDisplayName = itemDisplayName;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setItemManufacturer(String itemManufacturer) {
        this.itemManufacturer = itemManufacturer;
    }

    public void setItemModel(String itemModel) {
        this.itemModel = itemModel;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemSKU(String itemSKU) {
        this.itemSKU = itemSKU;
    }

    public void setItemSalePrice(SalePrice itemSalePrice) {
        this.itemSalePrice = itemSalePrice;
    }

    public void setItemSalePriceCount(long itemSalePriceCount) {
        this.itemSalePriceCount = itemSalePriceCount;
    }

    public void setItemTax(TaxResponseItem itemTax) {
        this.itemTax = itemTax;
    }

    public void setItemTaxId(long itemTaxId) {
        this.itemTaxId = itemTaxId;
    }

    public void setItemThumbnail(Thumbnail itemThumbnail) {
        this.itemThumbnail = itemThumbnail;
    }

    public void setItemUPC(String itemUPC) {
        this.itemUPC = itemUPC;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemSKU);
        dest.writeString(itemUPC);
        dest.writeString(itemModel);
        dest.writeString(itemManufacturer);
        // Writes 1 for true and 0 for false, which is the byte the constructor compares against 0.
        dest.writeByte((byte) (IsAvailable ? 1 : 0));
        dest.writeLong(itemCategoryId);
        dest.writeLong(itemTaxId);
        dest.writeLong(itemId);
        dest.writeString(itemName);
        dest.writeString(itemDisplayName);
        dest.writeString(itemDescription);
        dest.writeLong(itemSalePriceCount);
        // Passes the caller's flags down so nested objects are written under the same conditions
        // as this one.
        dest.writeParcelable(itemTax, flags);
        dest.writeParcelable(itemSalePrice, flags);
        dest.writeParcelable(itemThumbnail, flags);
    }

    /**
     * Android looks up this static field by its exact name CREATOR to rebuild SaleItems from a
     * parcel, so renaming it or making it non-public breaks unparcelling.
     */
    public static final Parcelable.Creator<SaleItems> CREATOR = new Parcelable.Creator<SaleItems>() {
        public SaleItems createFromParcel(Parcel in) {
            return new SaleItems(in);
        }

        // Returns an array of nulls of the requested length, for the framework to fill.
        public SaleItems[] newArray(int size) {
            return new SaleItems[size];
        }
    };
}
