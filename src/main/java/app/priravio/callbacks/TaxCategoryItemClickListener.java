package app.priravio.callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.gartelix.mobilemerchantandroid.priravio.activities.AddSaleItemActivity;
import net.gartelix.sku.bulkupload.datamodel.CategoryResponseItem;
import net.gartelix.sku.bulkupload.datamodel.TaxResponseItem;

/**
 * Picker rows of the sale item screen: mode 0 picks the tax, any other mode the category. The
 * choice is remembered by index and shown in the row, and the picker closes.
 */
public final class TaxCategoryItemClickListener implements AdapterView.OnItemClickListener {
    public final AddSaleItemActivity activity;
    public final ListView listView;
    public final int mode;

    public TaxCategoryItemClickListener(AddSaleItemActivity activity, ListView listView, int mode) {
        this.activity = activity;
        this.listView = listView;
        this.mode = mode;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Only mode 0 picks the tax; every other mode, not just 1, picks the category.
        switch (mode) {
            case 0: {
                activity.taxDialog.dismiss();
                // This is an index into the picker's list, so it stays right only while that list
                // keeps its order.
                activity.selectedTaxIndex = position;
                TaxResponseItem tax = (TaxResponseItem) listView.getItemAtPosition(position);
                // taxType takes the tax's name, not a separate type code.
                activity.taxType = tax.getName();
                // Shows the name and the rate, e.g. "Sales (8.25%)" for a rate of 8.25.
                activity.taxText.setText(tax.getName() + " (" + tax.getTotalRate() + "%)");
                break;
            }
            default: {
                activity.categoryDialog.dismiss();
                // This is an index into the category picker's list, kept with the name shown
                // below.
                activity.selectedCategoryIndex = position;
                CategoryResponseItem category = (CategoryResponseItem) listView.getItemAtPosition(position);
                activity.categoryName = category.getName();
                activity.categoryText.setText(category.getName());
                break;
            }
        }
    }
}
