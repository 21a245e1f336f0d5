/*
 * Gson model of a single tax with an id, a name, a rate and a compound flag that also implements
 * Parcelable. Gson fills it using the capitalised keys. For parcelling, writeToParcel and
 * readFromParcel move the name, the rate and the compound flag in one fixed order, and CREATOR
 * calls the private Parcel constructor.
 */
package net.gartelix.sku.bulkupload.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tax implements Parcelable{
    /**
     * The id comes from the JSON Id key and is set or read only through the accessors.
     */
    @Expose
    @SerializedName("Id")
    private int id;
    @Expose
    @SerializedName("Name")
    private String taxName;
    @Expose
    @SerializedName("Rate")
    private double rate;
    @Expose
    @SerializedName("IsCompound")
    private boolean isCompound;

    public Tax() {
    }

    /**
     * Only CREATOR calls this constructor; it hands the work to readFromParcel.
     */
    private Tax(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Reads a string, a double and a byte in the same order writeToParcel writes them, and a
     * nonzero byte becomes true.
     */
    private void readFromParcel(Parcel in) {
        taxName = in.readString();
        rate = in.readDouble();
        isCompound = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public double getRate() {
        return rate;
    }

    public String getTaxName() {
        return taxName;
    }

    public boolean isCompound() {
        return isCompound;
    }

    public void setCompound(boolean compound) {
        isCompound = compound;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, name then rate then the compound byte, has to stay in step with
        // readFromParcel.
        dest.writeString(taxName);
        dest.writeDouble(rate);
        dest.writeByte((byte) (isCompound ? 1 : 0));
    }

    /**
     * The Android framework finds this field by the name CREATOR to rebuild Tax objects, so it
     * must stay public, static and under that name.
     */
    public static final Parcelable.Creator<Tax> CREATOR = new Parcelable.Creator<Tax>() {
        public Tax createFromParcel(Parcel in) {
            return new Tax(in);
        }

        public Tax[] newArray(int size) {
            return new Tax[size];
        }
    };

}
