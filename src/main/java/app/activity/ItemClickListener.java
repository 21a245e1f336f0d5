package app.activity;

import android.content.DialogInterface;

import net.gartelix.mobilemerchantandroid.FixImportErrorsActivity;

/**
 * Picks a row of the import fix screen's category (mode 0) or tax type (mode 1) list.
 */
public final class ItemClickListener implements DialogInterface.OnClickListener {
    public final FixImportErrorsActivity activity;
    public final int mode;

    public ItemClickListener(FixImportErrorsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * which indexes categoryList in mode 0 and taxList in every other mode, so any mode but 0
     * edits the tax type.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FixImportErrorsActivity a = this.activity;
        if (mode == 0) {
            // String.valueOf stores a null entry as the text "null" instead of throwing.
            a.category = String.valueOf(a.categoryList.get(which));
            a.categoryText.setText(a.category);
        } else {
            a.taxType = String.valueOf(a.taxList.get(which));
            a.taxText.setText(a.taxType);
        }
        // The picked value answers the errors the service reported for that field.
        FixImportErrorsActivity.removeErrorsForFields(a, mode == 0 ? "CategoryName, CategoryId" : "TaxName, TaxId");
    }
}
