/*
 * Holds a single tier name that Parcelable can carry between components, with Gson filling the
 * name from JSON. Parcelling writes and reads just that one string, so the order cannot drift.
 */
package net.gartelix.sku.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Tiers implements Parcelable {
    /**
     * Gson maps the JSON key "Name", with a capital N, onto this field.
     */
    @SerializedName("Name")
    private String name;

    private Tiers(Builder builder) {
        this.name = builder.name;
    }

    private Tiers(Parcel in) {
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name may be null; readString in the Parcel constructor gives back null in that case.
        dest.writeString(this.name);
    }

    public static class Builder {

        private String name;

        /**
         * Returns this builder, so calls can be chained.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }
    }

    public static final Parcelable.Creator<Tiers> CREATOR
            = new Parcelable.Creator<Tiers>() {
        public Tiers createFromParcel(Parcel record) {
            return new Tiers(record);
        }

        public Tiers[] newArray(int numRecords) {
            return new Tiers[numRecords];
        }
    };
}
