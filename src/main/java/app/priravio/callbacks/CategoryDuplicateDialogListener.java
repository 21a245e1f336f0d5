/*
 * Handles a button on the category screen's duplicate-name dialog. Mode 0 only dismisses it. Any
 * other mode also passes "Duplicate name" to nameLayout.l and returns focus to nameInput through
 * focusInput.
 */
package app.priravio.callbacks;

import android.content.DialogInterface;

import net.gartelix.mobilemerchantandroid.priravio.activities.AddCategoryActivity;

public final class CategoryDuplicateDialogListener implements DialogInterface.OnClickListener {

    public final AddCategoryActivity activity;

    public final int mode;

    public CategoryDuplicateDialogListener(AddCategoryActivity listener, int mode) {
        this.mode = mode;
        activity = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            default:
                dialog.dismiss();
                activity.nameLayout.l("Duplicate name");
                activity.focusInput(activity.nameInput);
                break;
            case (0):
                dialog.dismiss();
                break;
        }
    }
}
