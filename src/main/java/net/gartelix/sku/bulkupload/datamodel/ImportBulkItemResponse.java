/*
 * Holds the outcome of a bulk import: a reference id, counts of total, successful, failed and
 * discarded items, and a list of per-item results as ImportDataSaleItem. Gson fills every field
 * except sessionToken from capitalised JSON keys. The Parcelable side then carries the four
 * counts, the item list and the session token between Android components. The counts are stored as
 * received; this class neither derives them from the list nor checks them against it.
 */
package net.gartelix.sku.bulkupload.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImportBulkItemResponse implements Parcelable {
    /**
     * createFromParcel calls the public Parcel constructor, so that constructor and writeToParcel
     * must keep the same order.
     */
    public static final Creator<ImportBulkItemResponse> CREATOR = new Creator<ImportBulkItemResponse>() {
        @Override
        public ImportBulkItemResponse createFromParcel(Parcel in) {
            return new ImportBulkItemResponse(in);
        }

        @Override
        public ImportBulkItemResponse[] newArray(int size) {
            return new ImportBulkItemResponse[size];
        }
    };
    @SerializedName("RefId")
    @Expose
    private String refId;
    @SerializedName("Total")
    @Expose
    private int totalItems;
    @SerializedName("Successful")
    @Expose
    private int successfulItems;
    @SerializedName("Failed")
    @Expose
    private int failedItems;
    @SerializedName("Discarded")
    @Expose
    private int discardedItems;
    @SerializedName("SaleItems")
    @Expose
    private ArrayList<ImportDataSaleItem> importDataSaleItems;

    /**
     * This field has no Expose or SerializedName annotation, so it is not tied to a named key, and
     * a Gson built to require Expose skips it. It is filled through setSessionToken and is carried
     * in the parcel.
     */
    private String sessionToken;

    public ImportBulkItemResponse() {
    }

    /**
     * Reads the four ints, then the list, then the token, matching writeToParcel. refId is not
     * read here, so a copy rebuilt from a parcel has it null.
     */
    public ImportBulkItemResponse(Parcel in) {
        totalItems = in.readInt();
        successfulItems = in.readInt();
        failedItems = in.readInt();
        discardedItems = in.readInt();
        // createTypedArrayList rebuilds each element through ImportDataSaleItem.CREATOR, with no
        // class names stored in the parcel. A null list written by writeTypedList reads back as
        // null.
        importDataSaleItems = in.createTypedArrayList(ImportDataSaleItem.CREATOR);
        sessionToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalItems);
        dest.writeInt(successfulItems);
        dest.writeInt(failedItems);
        dest.writeInt(discardedItems);
        // writeTypedList writes each ImportDataSaleItem through that item's own writeToParcel.
        dest.writeTypedList(importDataSaleItems);
        dest.writeString(sessionToken);
    }

    public int getDiscardedItems() {
        return discardedItems;
    }

    public int getFailedItems() {
        return failedItems;
    }

    public String getRefId() {
        return refId;
    }

    /**
     * The accessors for the item list use the name saleItemsList, which follows the "SaleItems"
     * key rather than the field name.
     */
    public ArrayList<ImportDataSaleItem> getSaleItemsList() {
        return importDataSaleItems;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public int getSuccessfulItems() {
        return successfulItems;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setDiscardedItems(int discardedItems) {
        this.discardedItems = discardedItems;
    }

    public void setFailedItems(int failedItems) {
        this.failedItems = failedItems;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setSaleItemsList(ArrayList<ImportDataSaleItem> importDataSaleItems) {
        this.importDataSaleItems = importDataSaleItems;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setSuccessfulItems(int successfulItems) {
        this.successfulItems = successfulItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }
}
