package cache;

import java.util.ArrayList;
import java.util.HashMap;

import net.gartelix.sku.bulkupload.datamodel.CSVDataItem;
import net.gartelix.sku.bulkupload.datamodel.CSVFileFormatResponse;
import net.gartelix.sku.bulkupload.datamodel.CategoryResponseItem;
import net.gartelix.sku.bulkupload.datamodel.DepartmentResponseItem;
import net.gartelix.sku.bulkupload.datamodel.ImportBulkItemResponse;
import net.gartelix.sku.bulkupload.datamodel.SaleItems;
import net.gartelix.sku.bulkupload.datamodel.TaxResponseItem;

/**
 * App-wide cache of the catalog lists loaded from the server (categories, departments, taxes,
 * sale items), the parsed CSV import rows, the CSV format and the transaction report lists.
 */
public final class DataCache {
    private static DataCache instance;

    /**
     * The lists are null until loaded and after clear, so readers must handle null.
     */
    public ArrayList<CategoryResponseItem> categories;
    public ArrayList<DepartmentResponseItem> departments;
    public ArrayList<TaxResponseItem> taxes;
    public ArrayList<SaleItems> saleItems;
    public boolean categoriesChanged;
    public boolean departmentsChanged;
    /** Rows parsed from the imported CSV file. */
    public ArrayList<CSVDataItem> items;
    public CSVFileFormatResponse csvFormat;
    public ImportBulkItemResponse bulkResponse;
    public HashMap categoryMap;
    public HashMap taxMap;
    public HashMap categoryNames;
    public HashMap taxNames;
    public ArrayList unSettledTransactionList;
    public ArrayList settledTransactionList;
    public ArrayList batchStatisticsList;
    public ArrayList batchList;

    /**
     * Synchronized so two first calls cannot create two instances. The fields themselves are read
     * and written without locking.
     */
    public static synchronized DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    /**
     * The setters store the caller's list itself, so later changes to that list show here.
     */
    public void setCategoryItems(ArrayList<CategoryResponseItem> items) {
        categories = items;
    }

    public void setDepartmentItems(ArrayList<DepartmentResponseItem> items) {
        departments = items;
    }

    public void setSaleItems(ArrayList<SaleItems> items) {
        saleItems = items;
    }

    public void setTaxItems(ArrayList<TaxResponseItem> items) {
        taxes = items;
    }

    /** Drops everything cached. */
    public final void clear() {
        categories = null;
        departments = null;
        taxes = null;
        saleItems = null;
        // clear also resets the changed flags, so nothing reads as changed afterwards.
        categoriesChanged = false;
        departmentsChanged = false;
        items = null;
        csvFormat = null;
        bulkResponse = null;
        categoryMap = null;
        taxMap = null;
        categoryNames = null;
        taxNames = null;
        unSettledTransactionList = null;
        settledTransactionList = null;
        batchStatisticsList = null;
        batchList = null;
    }
}
