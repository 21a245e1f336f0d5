/*
 * Represents one sale item row exchanged with the server. It is read from JSON with capitalised
 * keys and also passed between Android components as a Parcelable. Gson fills the fields by their
 * SerializedName keys, while writeToParcel and readFromParcel copy the same twelve fields in one
 * fixed order. The nested price, thumbnail and tax objects travel as their own Parcelables. The
 * same type is used for the rows of ExportSaleItemsResponse and for the item inside each
 * ImportDataSaleItem.
 */
package net.gartelix.sku.bulkupload.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CSVDataItem implements Parcelable {

    /**
     * The platform uses this to rebuild items from a parcel. createFromParcel hands off to the
     * private constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Creator<CSVDataItem> CREATOR = new Creator<CSVDataItem>() {
        @Override
        public CSVDataItem createFromParcel(Parcel in) {
            return new CSVDataItem(in);
        }

        @Override
        public CSVDataItem[] newArray(int size) {
            return new CSVDataItem[size];
        }
    };
    @SerializedName("Action")
    @Expose
    private String action;
    /**
     * Several field names differ from their keys: category holds "CategoryName", itemId holds
     * "SKU", retailsPrice holds "SalePrice", systemId holds "Id", taxType holds "TaxName" and
     * image holds "Thumbnail".
     */
    @SerializedName("CategoryName")
    @Expose
    private String category;
    /**
     * The category id is kept as a string here, whereas AddSaleItemRequest sends it as a long.
     */
    @SerializedName("CategoryId")
    @Expose
    private String categoryId;
    @SerializedName("Thumbnail")
    @Expose
    private Thumbnail image;
    /**
     * This field is package-private, unlike the others, but Gson reads and writes it the same way.
     */
    @SerializedName("IsAvailable")
    @Expose
    boolean isAvailable;
    @SerializedName("SKU")
    @Expose
    private String itemId;
    @SerializedName("Name")
    @Expose
    private String itemName;
    @SerializedName("SalePrice")
    @Expose
    private SalePrice retailsPrice;
    @SerializedName("Id")
    @Expose
    private long systemId;
    @SerializedName("Tax")
    @Expose
    private Tax tax;
    @SerializedName("TaxName")
    @Expose
    private String taxType;
    @SerializedName("UPC")
    @Expose
    private String upc;

    /**
     * No-argument constructor that Gson can use to create instances before filling fields.
     */
    public CSVDataItem() {
    }

    private CSVDataItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads fields in exactly the order that writeToParcel writes them. A Parcel stores no field
     * names, so moving or adding a read without the matching write shifts every later value into
     * the wrong field. Each nested object is resolved with its own class's loader, and a null
     * written by writeParcelable reads back as null.
     */
    private void readFromParcel(Parcel in) {
        systemId = in.readLong();
        itemId = in.readString();
        itemName = in.readString();
        upc = in.readString();
        category = in.readString();
        taxType = in.readString();
        // The flag travels as one byte: true is written as 1 and false as 0, and any non-zero byte
        // reads back as true.
        isAvailable = in.readByte() != 0;
        retailsPrice = in.readParcelable(SalePrice.class.getClassLoader());
        image = in.readParcelable(Thumbnail.class.getClassLoader());
        action = in.readString();
        categoryId = in.readString();
        tax = in.readParcelable(Tax.class.getClassLoader());
    }

    /**
     * Returning zero declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(systemId);
        dest.writeString(itemId);
        dest.writeString(itemName);
        dest.writeString(upc);
        dest.writeString(category);
        dest.writeString(taxType);
        dest.writeByte((byte) (isAvailable ? 1 : 0));
        dest.writeParcelable(retailsPrice, flags);
        dest.writeParcelable(image, flags);
        dest.writeString(action);
        dest.writeString(categoryId);
        dest.writeParcelable(tax, flags);
    }

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public Thumbnail getImage() {
        return image;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public SalePrice getRetailsPrice() {
        return retailsPrice;
    }

    public long getSystemId() {
        return systemId;
    }

    public Tax getTax() {
        return tax;
    }

    public String getTaxType() {
        return taxType;
    }

    public String getUpc() {
        return upc;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setImage(Thumbnail image) {
        this.image = image;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setRetailsPrice(SalePrice retailsPrice) {
        this.retailsPrice = retailsPrice;
    }

    public void setSystemId(long systemId) {
        this.systemId = systemId;
    }

    public void setTax(Tax tax) {
        this.tax = tax;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }


}
