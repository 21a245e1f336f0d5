package app.priravio.callbacks;

import android.content.Intent;

import app.ui.adapters.ItemClickListener;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddDepartmentActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.DepartmentsListActivity;
import net.gartelix.sku.bulkupload.datamodel.DepartmentResponseItem;

/**
 * Pull-to-refresh reloads the departments; a tapped department opens for editing (request 1102).
 */
public final class DepartmentsListCallbacks implements ItemClickListener, h0.i_2 {
    public final DepartmentsListActivity activity;

    public DepartmentsListCallbacks(DepartmentsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void j() {
        // The pull-to-refresh hook reloads the whole list each time.
        activity.loadDepartments();
    }

    @Override
    public final void onItemClick(int position) {
        // Out-of-range taps are ignored. Unlike the category list, this indexes the activity's
        // full department list.
        if (position < 0 || position >= activity.departments.size()) {
            return;
        }
        DepartmentResponseItem department = (DepartmentResponseItem) activity.departments.get(position);
        Intent intent = new Intent(activity, AddDepartmentActivity.class);
        intent.putExtra("KEY_INTENT_EXTRA_DEPT_EDIT", true);
        intent.putExtra("KEY_INTENT_EXTRA_DEPT_TO_EDIT", department);
        // Request 1102 tells this edit's result apart from the list screen's other requests.
        activity.startActivityForResult(intent, 1102);
    }
}
