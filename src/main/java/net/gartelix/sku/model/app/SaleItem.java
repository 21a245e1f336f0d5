/*
 * Models a sellable item with its amounts, tax, price tiers, sale prices, availability, UPC and
 * image, built through its Builder or rebuilt from a Parcel. writeToParcel writes the base fields
 * and then each own field in one fixed order, turning the BigDecimal amounts and the availability
 * flag into strings, and the Parcel constructor reads them back in that order using the nested
 * types' CREATORs and class loaders. equals and hashCode cover the base fields plus every own
 * field except the sale prices URL and the tax and total amounts. toString returns the name.
 */
package net.gartelix.sku.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * This is the app model Sale Item class and inherits the Base App Model.
 *
 * A Sale Item contains information about a specific item to purchase.
 */
public class SaleItem extends BaseAppModel {
    private BigDecimal amount;
    private ArrayList<Tiers> priceTiers;
    private Tax tax;
    private SalePrice salePrice;
    private ArrayList<SalePrice> salePrices;
    /**
     * Stored apart from salePrices; nothing here keeps it equal to that list's size.
     */
    private int salePriceCount;
    private boolean isAvailable;
    private String upc;
    private String imageBase64String;
    private int imageId;
    private String salePricesUrl;
    private BigDecimal taxAmount;
    private BigDecimal totalAmount;

    /**
     * Copies every builder field by reference, so the lists and nested objects are shared with the
     * builder.
     */
    private SaleItem(Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.selfUrl = builder.selfUrl;
        this.salePricesUrl = builder.salePricesUrl;
        this.amount = builder.amount;
        this.taxAmount = builder.taxAmount;
        this.totalAmount = builder.totalAmount;
        this.priceTiers = builder.priceTiers;
        this.tax = builder.tax;
        this.salePrice = builder.salePrice;
        this.salePrices = builder.salePrices;
        this.salePriceCount = builder.salePriceCount;
        this.isAvailable = builder.isAvailable;
        this.upc = builder.upc;
        this.imageBase64String = builder.imageBase64String;
        this.imageId = builder.imageId;
    }

    /**
     * super(in) reads id, name and selfUrl first; every read below must match writeToParcel's
     * order one for one.
     */
    private SaleItem(Parcel in) {
        super(in);
        // BigDecimal values travel as their toString form, so scale survives the round trip. A
        // null amount string throws NullPointerException here; a null tax or total amount reads
        // back as null.
        this.amount = new BigDecimal(in.readString());
        this.taxAmount = readBigDecimal(in);
        this.totalAmount = readBigDecimal(in);
        // Each nested object is read with its own class's loader; a null written by
        // writeParcelable reads back as null.
        this.tax = in.readParcelable(Tax.class.getClassLoader());
        this.salePrice = in.readParcelable(SalePrice.class.getClassLoader());
        this.priceTiers = in.createTypedArrayList(Tiers.CREATOR);
        // The price tier and sale price lists are read back as written; a null list reads back as
        // null.
        this.salePrices = in.createTypedArrayList(SalePrice.CREATOR);
        this.salePriceCount = in.readInt();
        // The flag was written as the text "true" or "false"; parseBoolean gives false for any
        // other value, including null.
        this.isAvailable = Boolean.parseBoolean(in.readString());
        this.upc = in.readString();
        this.imageBase64String = in.readString();
        this.imageId = in.readInt();
        this.salePricesUrl = in.readString();
    }

    /**
     * Reads one string written by writeToParcel: null stays null, and for example "12.50" becomes
     * a BigDecimal with scale 2.
     */
    private static BigDecimal readBigDecimal(Parcel in) {
        String value = in.readString();
        return value != null ? new BigDecimal(value) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares with getClass, so a SaleItem matches only another SaleItem; BigDecimal.equals also
     * checks scale, so amounts of 1.5 and 1.50 do not match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        SaleItem saleItem = (SaleItem) o;

        if (isAvailable != saleItem.isAvailable) {
            return false;
        }
        if (imageId != saleItem.imageId) {
            return false;
        }
        if (salePriceCount != saleItem.salePriceCount) {
            return false;
        }
        if (amount != null ? !amount.equals(saleItem.amount) : saleItem.amount != null) {
            return false;
        }
        // List equality compares the Tiers pairwise in order, using each element's equals.
        if (priceTiers != null ? !priceTiers.equals(saleItem.priceTiers) : saleItem.priceTiers != null) {
            return false;
        }
        if (tax != null ? !tax.equals(saleItem.tax) : saleItem.tax != null) {
            return false;
        }
        if (salePrice != null ? !salePrice.equals(saleItem.salePrice) : saleItem.salePrice != null) {
            return false;
        }
        if (salePrices != null ? !salePrices.equals(saleItem.salePrices) : saleItem.salePrices != null) {
            return false;
        }
        if (upc != null ? !upc.equals(saleItem.upc) : saleItem.upc != null) {
            return false;
        }

        return super.equals(o) && imageBase64String != null ? imageBase64String.equals(saleItem.imageBase64String) :
                saleItem.imageBase64String == null;
    }

    // Not implemented; always returns null
    @SuppressWarnings("unused")
    public ArrayList<Category> getCategories() {
        return null;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getImageBase64String() {
        return imageBase64String;
    }

    public int getImageId() {
        return imageId;
    }

    public ArrayList<Tiers> getPriceTiers() {
        return priceTiers;
    }

    public SalePrice getSalePrice() {
        return salePrice;
    }

    public int getSalePriceCount() {
        return salePriceCount;
    }

    public ArrayList<SalePrice> getSalePrices() {
        return salePrices;
    }

    public String getSalePricesUrl() {
        return salePricesUrl;
    }

    public Tax getTax() {
        return tax;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public String getUpc() {
        return upc;
    }

    /**
     * Folds the same fields equals compares, each with the 31 multiplier, counting a null as 0 and
     * the availability flag as 1 or 0.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (priceTiers != null ? priceTiers.hashCode() : 0);
        result = 31 * result + (tax != null ? tax.hashCode() : 0);
        result = 31 * result + (salePrice != null ? salePrice.hashCode() : 0);
        result = 31 * result + (salePrices != null ? salePrices.hashCode() : 0);
        result = 31 * result + (isAvailable ? 1 : 0);
        result = 31 * result + (upc != null ? upc.hashCode() : 0);
        result = 31 * result + (imageBase64String != null ? imageBase64String.hashCode() : 0);
        result = 31 * result + imageId;
        result = 31 * result + salePriceCount;
        return result * super.hashCode();
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    /**
     * Returns the name only, which is null when the builder never set it.
     */
    public String toString() {
        return getName();
    }

    /**
     * Writes in the exact order the Parcel constructor reads; a new field must go at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // amount must be non-null, or toString throws NullPointerException. A null taxAmount or
        // totalAmount is written as a null string.
        dest.writeString(amount.toString());
        dest.writeString(taxAmount != null ? taxAmount.toString() : null);
        dest.writeString(totalAmount != null ? totalAmount.toString() : null);
        // writeParcelable records the object's class, so readParcelable can rebuild Tax and
        // SalePrice through their own CREATORs.
        dest.writeParcelable(tax, flags);
        dest.writeParcelable(salePrice, flags);
        // priceTiers comes before salePrices here and in the read; swapping only one side would
        // hand Tiers data to SalePrice.CREATOR.
        dest.writeTypedList(priceTiers);
        dest.writeTypedList(salePrices);
        dest.writeInt(salePriceCount);
        // Stored as text, not as an int; the Parcel constructor turns it back with
        // Boolean.parseBoolean.
        dest.writeString(String.valueOf(isAvailable));
        dest.writeString(upc);
        dest.writeString(imageBase64String);
        dest.writeInt(imageId);
        dest.writeString(salePricesUrl);
    }

    /**
     * Holds values until build; fields never set keep Java defaults, that is null, 0 and false.
     */
    public static class Builder extends BaseAppModel.Builder {
        private BigDecimal amount;
        private ArrayList<Tiers> priceTiers;
        private Tax tax;
        private SalePrice salePrice;
        private ArrayList<SalePrice> salePrices;
        private int salePriceCount;
        private boolean isAvailable;
        private String upc;
        private String imageBase64String;
        private int imageId;
        private String salePricesUrl;
        private BigDecimal taxAmount;
        private BigDecimal totalAmount;

        @Override
        public Builder id(int id) {
            this.id = id;
            return this;
        }

        @Override
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        @Override
        public Builder selfUrl(String selfUrl) {
            this.selfUrl = selfUrl;
            return this;
        }

        public Builder amount(BigDecimal amount) {
            this.amount = amount;
            return this;
        }

        /**
         * Performs no checks; the item takes whatever this builder holds at the moment of the
         * call.
         */
        public SaleItem build() {
            return new SaleItem(this);
        }

        public Builder imageBase64String(String imageBase64String) {
            this.imageBase64String = imageBase64String;
            return this;
        }

        public Builder imageId(int imageId) {
            this.imageId = imageId;
            return this;
        }

        public Builder isAvailable(boolean isAvailable) {
            this.isAvailable = isAvailable;
            return this;
        }

        public Builder priceTiers(ArrayList<Tiers> priceTiers) {
            this.priceTiers = priceTiers;
            return this;
        }

        public Builder salePrice(SalePrice salePrice) {
            this.salePrice = salePrice;
            return this;
        }

        public Builder salePriceCount(int salePriceCount) {
            this.salePriceCount = salePriceCount;
            return this;
        }

        public Builder salePrices(ArrayList<SalePrice> salePrices) {
            this.salePrices = salePrices;
            return this;
        }

        public Builder salePricesUrl(String salePricesUrl) {
            this.salePricesUrl = salePricesUrl;
            return this;
        }

        public Builder tax(Tax tax) {
            this.tax = tax;
            return this;
        }

        public Builder taxAmount(BigDecimal taxAmount) {
            this.taxAmount = taxAmount;
            return this;
        }

        public Builder totalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
            return this;
        }

        public Builder upc(String upc) {
            this.upc = upc;
            return this;
        }
    }

    /**
     * Also used by Category's Parcel constructor to rebuild its list of sale items.
     */
    public static final Parcelable.Creator<SaleItem> CREATOR = new Parcelable.Creator<SaleItem>() {
        public SaleItem createFromParcel(Parcel source) {
            return new SaleItem(source);
        }

        public SaleItem[] newArray(int size) {
            return new SaleItem[size];
        }
    };
}
