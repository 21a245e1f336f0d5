/*
 * Gson model of one tax entry that also implements Parcelable. It holds a rate and a total rate, a
 * compound flag, a rate count, ids, names and a list of base tax ids. Gson fills it using
 * capitalised keys. The Parcel constructor must read the fields in the exact order writeToParcel
 * writes them, and CREATOR links that constructor to Android's unparcelling. Rate and TotalRate
 * come from separate keys, and nothing in this class computes one from the other.
 */
package net.gartelix.sku.bulkupload.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TaxResponseItem implements Parcelable {

    /**
     * Primitive fields such as this flag, the rates and the ids default to false, 0.0 or 0 when
     * their keys are missing from the JSON.
     */
    @Expose
    @SerializedName("IsCompound")
    private boolean isCompound;
    @Expose
    @SerializedName("TotalRate")
    private double TotalRate;
    @Expose
    @SerializedName("RateCount")
    private long rateCount;
    @Expose
    @SerializedName("Id")
    private long Id;
    /**
     * Filled by Gson from a JSON array of numbers; this stays null if the key is missing.
     */
    @Expose
    @SerializedName("AvailableBaseTaxIds")
    private ArrayList<Long> availableBaseTaxIds;
    @Expose
    @SerializedName("Name")
    private String Name;
    @Expose
    @SerializedName("DisplayName")
    private String DisplayName;
    /**
     * A single base tax id kept alongside the list above; this class does not check that it
     * appears in that list.
     */
    @Expose
    @SerializedName("BaseTaxId")
    private long BaseTaxId;
    @Expose
    @SerializedName("Description")
    private String Description;
    @Expose
    @SerializedName("Rate")
    private double Rate;

    public TaxResponseItem() {
    }

    /**
     * Reads values in writeToParcel's order: Rate, a compound byte, TotalRate, rateCount, Id,
     * Name, DisplayName, Description, the base id list, then BaseTaxId. Reading the list before
     * BaseTaxId matters because the list takes up a variable number of bytes.
     */
    public TaxResponseItem(Parcel parcel) {
        Rate = parcel.readDouble();
        isCompound = parcel.readByte() != 0;
        TotalRate = parcel.readDouble();
        rateCount = parcel.readLong();
        Id = parcel.readLong();
        Name = parcel.readString();
        DisplayName = parcel.readString();
        Description = parcel.readString();
        // Reads back the list that writeList wrote at this position; a null list is written as a
        // marker and comes back as null.
        availableBaseTaxIds = parcel.readArrayList(Integer.class.getClassLoader());
        BaseTaxId = parcel.readLong();
    }

    public ArrayList<Long> getAvailableBaseTaxIds() {
        return availableBaseTaxIds;
    }

    public long getBaseTaxId() {
        return BaseTaxId;
    }

    public String getDescription() {
        return Description;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public long getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public double getRate() {
        return Rate;
    }

    public long getRateCount() {
        return rateCount;
    }

    public double getTotalRate() {
        return TotalRate;
    }

    public boolean isCompound() {
        return isCompound;
    }

    public void setAvailableBaseTaxIds(ArrayList<Long> availableBaseTaxIds) {
        this.availableBaseTaxIds = availableBaseTaxIds;
    }

    public void setBaseTaxId(long baseTaxId) {
        BaseTaxId = baseTaxId;
    }

    public void setCompound(boolean compound) {
        isCompound = compound;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public void setId(long id) {
        this.Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setRate(double rate) {
        this.Rate = rate;
    }

    public void setRateCount(long rateCount) {
        this.rateCount = rateCount;
    }

    public void setTotalRate(double totalRate) {
        this.TotalRate = totalRate;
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
        dest.writeDouble(Rate);
        // Writes 1 for true and 0 for false; the constructor treats any nonzero byte as true.
        dest.writeByte((byte) (isCompound ? 1 : 0));
        dest.writeDouble(TotalRate);
        dest.writeLong(rateCount);
        dest.writeLong(Id);
        dest.writeString(Name);
        dest.writeString(DisplayName);
        dest.writeString(Description);
        // writeList stores each element with a type tag, so the list's size and contents come back
        // in order on the reading side.
        dest.writeList(availableBaseTaxIds);
        dest.writeLong(BaseTaxId);
    }

    /**
     * Used by the Android framework, and by SaleItems through readParcelable, to rebuild a
     * TaxResponseItem from a parcel.
     */
    public static final Parcelable.Creator<TaxResponseItem> CREATOR = new Parcelable.Creator<TaxResponseItem>() {
        public TaxResponseItem createFromParcel(Parcel in) {
            return new TaxResponseItem(in);
        }

        public TaxResponseItem[] newArray(int size) {
            return new TaxResponseItem[size];
        }
    };
}
