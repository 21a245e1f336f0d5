/*
 * Gson model of four int totals read from the CategoryCount, DepartmentCount, SaleItemCount and
 * TaxCount keys, with plain getters and setters and no logic of their own.
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreCountResponse {
    /**
     * Each count is a primitive int, so a key missing from the JSON leaves it at 0, and 0 cannot
     * tell "none" apart from "not sent".
     */
    @Expose
    @SerializedName("CategoryCount")
    private int categoryCount;
    @Expose
    @SerializedName("DepartmentCount")
    private int departmentCount;
    @Expose
    @SerializedName("SaleItemCount")
    private int saleItemCount;
    @Expose
    @SerializedName("TaxCount")
    private int taxCount;

    public int getCategoryCount() {
        return categoryCount;
    }

    public int getDepartmentCount() {
        return departmentCount;
    }

    /**
     * Returns the sale item total as Gson parsed it; nothing here checks it against the length of
     * any sale item list.
     */
    public int getSaleItemCount() {
        return saleItemCount;
    }

    public int getTaxCount() {
        return taxCount;
    }

    public void setCategoryCount(int categoryCount) {
        this.categoryCount = categoryCount;
    }

    public void setDepartmentCount(int departmentCount) {
        this.departmentCount = departmentCount;
    }

    public void setSaleItemCount(int saleItemCount) {
        this.saleItemCount = saleItemCount;
    }

    public void setTaxCount(int taxCount) {
        this.taxCount = taxCount;
    }

}
