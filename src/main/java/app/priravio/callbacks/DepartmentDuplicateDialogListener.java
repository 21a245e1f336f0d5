/*
 * Handles a button on the department screen's duplicate-name dialog. Mode 0 only dismisses it. Any
 * other mode also passes "Duplicate name" to nameLayout.l and moves focus back to nameInput
 * through focusInput.
 */
package app.priravio.callbacks;

import android.content.DialogInterface;

import net.gartelix.mobilemerchantandroid.priravio.activities.AddDepartmentActivity;

public final class DepartmentDuplicateDialogListener implements DialogInterface.OnClickListener {

    public final AddDepartmentActivity activity;

    public final int mode;

    public DepartmentDuplicateDialogListener(AddDepartmentActivity listener, int mode) {
        this.mode = mode;
        activity = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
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
