package app.activity;

import android.text.Editable;
import android.text.TextWatcher;

import net.gartelix.mobilemerchantandroid.FixImportErrorsActivity;

/**
 * Editing a field of the import fix screen clears the reported errors of that field: mode 0 the
 * name, 1 the item id, 2 the UPC, 3 the price.
 */
public final class FieldWatcher implements TextWatcher {
    private static final String[] FIELDS = {"name", "itemId id", "upc", "price amount"};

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
        FixImportErrorsActivity.removeErrorsForFields(activity, FIELDS[mode]);
    }
}
