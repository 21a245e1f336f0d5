/*
 * Holds the result for one row of a bulk import: a status string, the row as a CSVDataItem, any
 * Errors raised for it and free-text remarks, all read from capitalised JSON keys. It is
 * Parcelable so that it can sit in the typed list of ImportBulkItemResponse. Its write and read
 * methods both use the order status, item, errors, remarks.
 */
package net.gartelix.sku.bulkupload.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImportDataSaleItem implements Parcelable {
    public static final Creator<ImportDataSaleItem> CREATOR = new Creator<ImportDataSaleItem>() {
        @Override
        public ImportDataSaleItem createFromParcel(Parcel in) {
            return new ImportDataSaleItem(in);
        }

        @Override
        public ImportDataSaleItem[] newArray(int size) {
            return new ImportDataSaleItem[size];
        }
    };
    @SerializedName("Errors")
    @Expose
    private ArrayList<Errors> errorsList;
    @SerializedName("Remarks")
    @Expose
    private String remarks;
    @SerializedName("SaleItem")
    @Expose
    private CSVDataItem saleItem;
    /**
     * The status is a free string; this class checks no particular values.
     */
    @SerializedName("Status")
    @Expose
    private String status;

    public ImportDataSaleItem() {
    }

    private ImportDataSaleItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The errors list goes through writeList and readArrayList. These record each element's class
     * name, and the Errors class loader is needed to rebuild the elements. A null list is written
     * as null and reads back as null.
     */
    private void readFromParcel(Parcel in) {
        status = in.readString();
        // readParcelable finds the nested CSVDataItem's CREATOR through the given class loader and
        // rebuilds the item with it.
        saleItem = in.readParcelable(CSVDataItem.class.getClassLoader());
        errorsList = in.readArrayList(Errors.class.getClassLoader());
        remarks = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeParcelable(saleItem, flags);
        // writeList writes each Errors element with its class name, which is why the read side
        // passes a class loader instead of a CREATOR.
        dest.writeList(errorsList);
        dest.writeString(remarks);
    }

    public ArrayList<Errors> getErrorsList() {
        return errorsList;
    }

    public String getRemarks() {
        return remarks;
    }

    public CSVDataItem getSaleItem() {
        return saleItem;
    }

    public String getStatus() {
        return status;
    }

    public void setErrorsList(ArrayList<Errors> errorsList) {
        this.errorsList = errorsList;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSaleItem(CSVDataItem saleItem) {
        this.saleItem = saleItem;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
