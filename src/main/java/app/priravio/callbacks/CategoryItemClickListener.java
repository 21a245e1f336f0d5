/*
 * Handles a row tap in one of the category screen's picker lists. Mode 0 treats the list as taxes;
 * any other mode treats it as departments. Each path dismisses the matching dialog, stores the
 * tapped position and the item's id on the activity, and writes the item's name to a label.
 */
package app.priravio.callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.gartelix.mobilemerchantandroid.priravio.activities.AddCategoryActivity;
import net.gartelix.sku.bulkupload.datamodel.DepartmentResponseItem;
import net.gartelix.sku.bulkupload.datamodel.TaxResponseItem;

public final class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    public final AddCategoryActivity activity;
    public final ListView listView;
    public final int mode;

    public CategoryItemClickListener(AddCategoryActivity listener, ListView taxListView, int mode) {
        this.mode = mode;
        activity = listener;
        listView = taxListView;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (mode) {
            case (0):
                activity.taxDialog.dismiss();
                activity.taxIndex = position;
                // The id comes from the activity's taxes list but the label item comes from the
                // ListView at the same position, so the two must hold rows in the same order.
                activity.taxId = ((TaxResponseItem) activity.taxes.get(position)).getId();
                TaxResponseItem tax = (TaxResponseItem) listView.getItemAtPosition(position);
                // The label shows the tax name followed by its total rate in parentheses with a
                // percent sign.
                activity.taxLabel.setText(tax.getName() + " (" + tax.getTotalRate() + "%)");
                break;
            default:
                activity.departmentDialog.dismiss();
                activity.departmentIndex = position;
                // As with taxes, the id comes from the departments list and the label from the
                // ListView, both at the same position.
                activity.departmentId = ((DepartmentResponseItem) activity.departments.get(position)).getId();

                // The picked tax is kept; without one, saving takes the department's tax.
                DepartmentResponseItem department = (DepartmentResponseItem) listView.getItemAtPosition(position);
                activity.departmentLabel.setText(department.getName());
                break;
        }
    }
}
