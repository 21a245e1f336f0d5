/*
 * Wraps a department listing the same way CategoryResponse wraps categories: the "ResourceList"
 * array becomes an ArrayList of DepartmentResponseItem, which is left null when the key is absent.
 */
package net.gartelix.sku.bulkupload.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DepartmentResponse {

    @SerializedName("ResourceList")
    @Expose
    private ArrayList<DepartmentResponseItem> departmentItemsList;

    public ArrayList<DepartmentResponseItem> getDepartmentItemsList() {
        return departmentItemsList;
    }

    public void setDepartmentItemsList(ArrayList<DepartmentResponseItem> departmentItemsList) {
        this.departmentItemsList = departmentItemsList;
    }


}
