package net.gartelix.sku.bulkupload.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The sale price of an item: the amount entered and the total with tax as the server returns it.
 */
public class SalePrice implements Parcelable, Serializable {

    @Expose
    @SerializedName("Amount")
    private double amount;
    @Expose
    @SerializedName("TotalAmount")
    private double totalAmount;

    public SalePrice() {
    }

    /**
     * Reads in the order writeToParcel writes, amount then totalAmount; changing one order without
     * the other swaps the values.
     */
    public SalePrice(Parcel parcel) {
        amount = parcel.readDouble();
        totalAmount = parcel.readDouble();
    }

    public double getAmount() {
        return amount;
    }

    /**
     * The server's total; before the server has sent one it is the entered amount.
     */
    public double getTotalAmount() {
        // A real total of exactly 0.0 cannot be told apart from a missing one. For example, amount
        // 5.0 with total 0.0 gives 5.0.
        return totalAmount != 0.0 ? totalAmount : amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor.
        dest.writeDouble(amount);
        dest.writeDouble(totalAmount);
    }

    public static final Parcelable.Creator<SalePrice> CREATOR = new Parcelable.Creator<SalePrice>() {
        @Override
        public SalePrice createFromParcel(Parcel in) {
            return new SalePrice(in);
        }

        @Override
        public SalePrice[] newArray(int size) {
            return new SalePrice[size];
        }
    };
}
