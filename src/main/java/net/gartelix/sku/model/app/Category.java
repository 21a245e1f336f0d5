/*
 * Models a category with its sale items and a base-64 image string, built through its Builder or
 * rebuilt from a Parcel. writeToParcel appends the sale items URL, the image string and the typed
 * sale item list after the base fields, and the Parcel constructor reads them back in that same
 * order using SaleItem.CREATOR. equals and hashCode add these three fields to the base ones, so
 * two categories match only when their sale item lists match element by element. toString returns
 * the name.
 */
package net.gartelix.sku.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * This is the app model Category class and inherits the Base App Model.
 * A Category item contains information regarding one category including:
 * id, selfUrl, name, saleItemsUrl, saleItems, and imageBase64String
 */
public class Category extends BaseAppModel {
    private String imageBase64String;
    private String saleItemsUrl;
    private ArrayList<SaleItem> saleItems;

    /**
     * Copies every builder field, including the inherited ones; the list is stored by reference,
     * so later changes to the builder's list show in the category.
     */
    private Category(Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.selfUrl = builder.selfUrl;
        this.saleItemsUrl = builder.saleItemsUrl;
        this.saleItems = builder.saleItems;
        this.imageBase64String = builder.imageBase64String;
    }

    /**
     * super(in) consumes id, name and selfUrl first, leaving the parcel at the sale items URL.
     */
    private Category(Parcel in) {
        super(in);
        this.saleItemsUrl = in.readString();
        this.imageBase64String = in.readString();

        // The list is read last, as writeToParcel writes it; a null list is restored as null.
        this.saleItems = in.createTypedArrayList(SaleItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The base equals and the fields compared in this class all allow null.
        if (!super.equals(o)) {
            return false;
        }

        Category category = (Category) o;

        if (saleItemsUrl != null ? !saleItemsUrl.equals(category.saleItemsUrl) : category.saleItemsUrl != null) {
            return false;
        }
        // ArrayList.equals compares the SaleItems pairwise in order with SaleItem.equals, so the
        // same items in another order do not match.
        if (saleItems != null ? !saleItems.equals(category.saleItems) : category.saleItems != null) {
            return false;
        }
        return imageBase64String != null ? imageBase64String.equals(category.imageBase64String) : category.imageBase64String == null;
    }

    public String getImageBase64String() {
        return imageBase64String;
    }

    public ArrayList<SaleItem> getSaleItems() {
        return saleItems;
    }

    public String getSaleItemsUrl() {
        return saleItemsUrl;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash and folds the same three fields equals compares, so equal
        // categories get equal hashes.
        int result = super.hashCode();
        result = 31 * result + (saleItemsUrl != null ? saleItemsUrl.hashCode() : 0);
        result = 31 * result + (saleItems != null ? saleItems.hashCode() : 0);
        result = 31 * result + (imageBase64String != null ? imageBase64String.hashCode() : 0);
        return result;
    }

    /**
     * Returns the name alone, which is null when the builder never set it.
     */
    public String toString() {
        return getName();
    }

    /**
     * This order is the contract with the Parcel constructor: base fields, saleItemsUrl,
     * imageBase64String, then the sale items.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(saleItemsUrl);
        dest.writeString(imageBase64String);
        dest.writeTypedList(saleItems);
    }

    /**
     * Fluent setters; build hands the builder to the private constructor, so outside this class a
     * Category comes only from here or from CREATOR.
     */
    public static class Builder extends BaseAppModel.Builder {
        private String saleItemsUrl;
        private ArrayList<SaleItem> saleItems;
        private String imageBase64String;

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

        public Category build() {
            return new Category(this);
        }

        public Builder imageBase64String(String imageBase64String) {
            this.imageBase64String = imageBase64String;
            return this;
        }

        public Builder saleItems(ArrayList<SaleItem> saleItems) {
            this.saleItems = saleItems;
            return this;
        }

        public Builder saleItemsUrl(String saleItemsUrl) {
            this.saleItemsUrl = saleItemsUrl;
            return this;
        }
    }

    /**
     * Parcel calls createFromParcel with the parcel positioned at the start of a Category's data.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
