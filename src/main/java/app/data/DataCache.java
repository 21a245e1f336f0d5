package app.data;

import java.util.ArrayList;

import app.callbacks.AppController;
import net.gartelix.sku.bulkupload.datamodel.CategoryResponseItem;
import net.gartelix.sku.bulkupload.datamodel.DepartmentResponseItem;
import net.gartelix.sku.bulkupload.datamodel.SaleItems;
import net.gartelix.sku.bulkupload.datamodel.TaxResponseItem;

/**
 * Catalog lists fetched during POS setup, and the merchant and device that SKU sessions are
 * issued to (sessionPrefix and sessionSuffix, refreshed from the current login).
 */
public final class DataCache {
    private static DataCache instance;

    public ArrayList<CategoryResponseItem> categoryItems;
    public ArrayList<DepartmentResponseItem> departmentItems;
    public ArrayList<SaleItems> saleItems;
    public ArrayList<TaxResponseItem> taxItems;
    /** Login id of the current merchant. */
    public String sessionPrefix;
    /** Id of this device. */
    public String sessionSuffix;

    public static synchronized DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        if (AppController.merchantAuth != null && AppController.merchantAuth.credentials != null) {
            instance.sessionPrefix = AppController.merchantAuth.credentials.loginId;
        }
        instance.sessionSuffix = AppController.getInstance().androidId;
        return instance;
    }

    public void setCategoryItems(ArrayList<CategoryResponseItem> items) {
        categoryItems = items;
    }

    public void setDepartmentItems(ArrayList<DepartmentResponseItem> items) {
        departmentItems = items;
    }

    public void setSaleItems(ArrayList<SaleItems> items) {
        saleItems = items;
    }

    public void setTaxItems(ArrayList<TaxResponseItem> items) {
        taxItems = items;
    }
}
