/*
 * Describes one store: its id, name and self URL from BaseAppModel, plus the URLs of its taxes,
 * price tiers, departments, categories and sale items. It is made by Builder or rebuilt from a
 * Parcel through CREATOR. The Parcel constructor must read the five URLs in the same order
 * writeToParcel writes them, after the base fields. Two stores count as equal when both id and
 * name match; the URLs play no part in equality or hashing.
 */
package net.gartelix.sku.model.app;

import android.os.Parcel;
import android.os.Parcelable;

public class Store extends BaseAppModel {
    private String taxesUrl;

    private String priceTiersUrl;

    private String departmentsUrl;

    private String categoriesUrl;

    private String saleItemsUrl;

    private Store(final Builder builder) {
        super.id = builder.id;
        super.name = builder.name;
        super.selfUrl = builder.selfUrl;
        this.taxesUrl = builder.taxesUrl;
        this.priceTiersUrl = builder.priceTiersUrl;
        this.departmentsUrl = builder.departmentsUrl;
        this.categoriesUrl = builder.categoriesUrl;
        this.saleItemsUrl = builder.saleItemsUrl;
    }

    private Store(Parcel in) {
        super(in);
        // Parcel.readString returns null where null was written, so URLs that were never set
        // survive the round trip as null.
        this.taxesUrl = in.readString();
        this.priceTiersUrl = in.readString();
        this.departmentsUrl = in.readString();
        this.categoriesUrl = in.readString();
        this.saleItemsUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        // Stays false unless the other object is a Store whose name compares equal and whose id
        // matches, e.g. two stores with id 4 named "Main" are equal even if their URLs differ.
        boolean sameSame = false;

        if (object != null && object instanceof Store) {
            Store store = (Store) object;
            if (name.compareTo(store.name) == 0 && id == store.id) {
                sameSame = true;
            }
        }

        return sameSame;
    }

    /**
     * Folds the id and name, the fields equals compares, with the usual 31 multiplier, treating a
     * null name as 0.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // String conversion yields just the name, with none of the URLs.
        return getName();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first to match super(in); the URL order here must match the reads in the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.taxesUrl);
        dest.writeString(this.priceTiersUrl);
        dest.writeString(this.departmentsUrl);
        dest.writeString(this.categoriesUrl);
        dest.writeString(this.saleItemsUrl);
    }

    /**
     * Overrides the base setters to return this Builder, so chained calls can reach the URL
     * setters.
     */
    public static class Builder extends BaseAppModel.Builder {
        private String taxesUrl;

        private String priceTiersUrl;

        private String departmentsUrl;

        private String categoriesUrl;

        private String saleItemsUrl;

        @Override
        public Builder id(final int id) {
            super.id = id;
            return this;
        }

        @Override
        public Builder name(final String name) {
            super.name = name;
            return this;
        }

        @Override
        public Builder selfUrl(final String selfUrl) {
            super.selfUrl = selfUrl;
            return this;
        }

        public Store build() {
            return new Store(this);
        }

        public Builder categoriesUrl(String categoriesUrl) {
            this.categoriesUrl = categoriesUrl;
            return this;
        }

        public Builder departmentsUrl(String departmentsUrl) {
            this.departmentsUrl = departmentsUrl;
            return this;
        }

        public Builder priceTiersUrl(String priceTiersUrl) {
            this.priceTiersUrl = priceTiersUrl;
            return this;
        }

        public Builder saleItemsUrl(String saleItemsUrl) {
            this.saleItemsUrl = saleItemsUrl;
            return this;
        }

        public Builder taxesUrl(String taxesUrl) {
            this.taxesUrl = taxesUrl;
            return this;
        }
    }

    public static final Parcelable.Creator<Store> CREATOR
            = new Parcelable.Creator<Store>() {
        public Store createFromParcel(Parcel record) {
            return new Store(record);
        }

        public Store[] newArray(int numRecords) {
            return new Store[numRecords];
        }
    };
}
