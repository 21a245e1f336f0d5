package app.priravio.callbacks;

import android.content.Intent;
import android.view.MenuItem;

import app.ui.adapters.ItemClickListener;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddCategoryActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.CategoriesListActivity;
import net.gartelix.sku.bulkupload.datamodel.CategoryResponseItem;

/**
 * Pull-to-refresh reloads the categories; a tapped category opens for editing (request 1103);
 * closing the search shows the whole list again.
 */
public final class CategoriesListCallbacks implements ItemClickListener, h0.i_2, MenuItem.OnActionExpandListener {
    public final CategoriesListActivity activity;

    public CategoriesListCallbacks(CategoriesListActivity activity) {
        this.activity = activity;
    }

    /**
     * The pull-to-refresh hook reloads the whole list each time.
     */
    @Override
    public final void j() {
        activity.loadCategories();
    }

    @Override
    public final void onItemClick(int position) {
        java.util.List shown = activity.categoryAdapter.items;
        // Position indexes the adapter's shown list, which a search can narrow, not the full
        // category list. A null list or a stale position is ignored.
        if (shown == null || position < 0 || position >= shown.size()) {
            return;
        }
        CategoryResponseItem category = (CategoryResponseItem) shown.get(position);
        Intent intent = new Intent(activity, AddCategoryActivity.class);
        intent.putExtra("KEY_INTENT_EXTRA_CAT_EDIT", true);
        intent.putExtra("KEY_INTENT_EXTRA_CAT_TO_EDIT", category);
        // Request 1103 tells this edit's result apart in the list screen's onActivityResult.
        activity.startActivityForResult(intent, 1103);
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        // Returning true lets the search view expand.
        return true;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        // An empty filter shows every category again; returning true lets the view collapse.
        activity.filterCategories("");
        return true;
    }
}
