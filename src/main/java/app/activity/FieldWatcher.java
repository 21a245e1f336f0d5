package app.activity;

import android.text.Editable;
import android.text.TextWatcher;

import net.gartelix.mobilemerchantandroid.FixImportErrorsActivity;

/**
 * Editing a field of the import fix screen clears the errors the service reported for it and
 * marks it valid again: mode 0 the name, 1 the item id (SKU), 2 the UPC, 3 the price.
 */
public final class FieldWatcher implements TextWatcher {
    private static final String[] FIELDS = {"Name", "SKU", "UPC", "SalePrice/Amount"};

    public final FixImportErrorsActivity activity;
    public final int mode;

    public FieldWatcher(FixImportErrorsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Values filled in while the sale item loads do not count as user fixes.
        if (!activity.loadingSaleItem) {
            // These flags are only ever switched on here, never back off.
            activity.nameValid |= mode == 0;
            activity.itemIdValid |= mode == 1;
            activity.priceValid |= mode == 3;
        }
        // Runs even while loading. A mode outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        FixImportErrorsActivity.removeErrorsForFields(activity, FIELDS[mode]);
    }
}
