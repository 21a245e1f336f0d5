package app.activity;

import android.content.DialogInterface;

import net.gartelix.mobilemerchantandroid.ImportSKUActivity;

/**
 * Buttons of the import screen's dialogs: mode 0 confirms leaving the import, which drops the
 * parsed rows and closes the screen; the other modes only close the dialog.
 */
public final class ImportSkuDialogClickListener implements DialogInterface.OnClickListener {
    public final ImportSKUActivity activity;
    public final int mode;

    public ImportSkuDialogClickListener(ImportSKUActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every mode dismisses the dialog first.
        dialog.dismiss();
        if (mode == 0) {
            // The parsed rows are dropped before the screen finishes.
            activity.skuList = null;
            activity.finish();
        }
    }
}
