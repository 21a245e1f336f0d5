/*
 * Routes events from the sale-item list back to its SaleItemListActivity: j reloads the items
 * through loadSaleItems, and a tapped row opens AddSaleItemActivity to edit that item and waits
 * for its result.
 */
package app.priravio.callbacks;

import android.content.Intent;
import android.os.Bundle;

import K.r_2;
import app.listeners.ItemActionListener;
import app.ui.adapters.ItemClickListener;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddSaleItemActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.SaleItemListActivity;
import net.gartelix.sku.bulkupload.datamodel.SaleItems;

public final class SaleItemListCallbacks implements r_2, h0.i_2, ItemClickListener, ItemActionListener {

    public final SaleItemListActivity activity;

    public SaleItemListCallbacks(SaleItemListActivity activity) {
        this.activity = activity;
    }

    // pull-to-refresh: reload the sale items
    @Override
    public void j() {
        activity.loadSaleItems();
    }

    @Override
    public void onItemClick(int position) {
        SaleItemListActivity activity = this.activity;
        // position indexes activity.adapter.items directly, so it must match the adapter's current
        // contents; the element is cast to SaleItems.
        SaleItems saleItem = (SaleItems) activity.adapter.items.get(position);
        Intent intent = new Intent(activity, AddSaleItemActivity.class);
        intent.putExtra("KEY_INTENT_EXTRA_ITEM_EDIT", true);
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_INTENT_EXTRA_ITEM_TO_EDIT", saleItem);
        // The item goes into a nested Bundle under KEY_INTENT_EXTRA_ITEM_TO_EDIT, and that bundle
        // goes under KEY_BUNDLE_EDIT_ITEM, while the edit flag sits directly on the intent.
        intent.putExtra("KEY_BUNDLE_EDIT_ITEM", bundle);
        // 1104 is the request code that the activity's onActivityResult receives back.
        activity.startActivityForResult(intent, 1104);
    }
}
