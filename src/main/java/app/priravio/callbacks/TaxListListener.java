/*
 * Wires the tax list screen's callbacks to its activity. An action event reloads the list. A row
 * tap opens AddTaxActivity in edit mode for that tax.
 */
package app.priravio.callbacks;

import android.content.Intent;
import android.os.Bundle;

import net.gartelix.mobilemerchantandroid.priravio.activities.AddTaxActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.TaxListActivity;
import net.gartelix.sku.bulkupload.datamodel.TaxResponseItem;

import app.ui.adapters.ItemClickListener;
import app.listener.ItemActionListener;

public final class TaxListListener implements ItemClickListener, ItemActionListener {

    public final TaxListActivity activity;

    public TaxListListener(TaxListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        int initialValue = TaxListActivity.INITIAL_STATE;
        activity.reload();
    }

    @Override
    public final void onItemClick(int index) {
        // The index must be valid for taxItems. The tax travels as a Parcelable inside a nested
        // bundle, next to a boolean edit flag. Request code 1101 comes back to the list screen's
        // result callback.
        TaxResponseItem tax = (TaxResponseItem) activity.taxItems.get(index);
        Intent i = new Intent(activity, AddTaxActivity.class);

        i.putExtra("KEY_INTENT_EXTRA_TAX_EDIT", true);
        Bundle b = new Bundle();
        b.putParcelable("KEY_INTENT_EXTRA_TAX_TO_EDIT", tax);
        i.putExtra("KEY_BUNDLE_EDIT_TAX", b);
        activity.startActivityForResult(i, 1101);
    }
}
