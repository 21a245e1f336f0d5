/*
 * Click handler for the purchase-complete screen. In mode 0 it decides how a receipt print starts;
 * in any other mode it returns to the main screen when the print button is clicked. No printing
 * happens here. The listener posts message 1107, 1108 or 1109 to the activity's handler after 300
 * ms, queues copy labels through showCopyLabelDelayed, or opens a printer-setup dialog. The choice
 * rests on the selected printer, the auto-print preference, the activity's isPaused and isStopped
 * flags and the size of copyLabels.
 */
package app.activity;

import net.gartelix.mobilemerchantandroid.R;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.dialogs.MessageDialogFragment;
import net.gartelix.mobilemerchantandroid.PurchaseCompleteActivty;

public final class PrintButtonListener implements View.OnClickListener {
    public final int mode;
    public final PurchaseCompleteActivty activity;

    public PrintButtonListener(PurchaseCompleteActivty purchaseCompleteActivty, int mode) {
        this.mode = mode;
        this.activity = purchaseCompleteActivty;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DialogFragment newInstance;
        PurchaseCompleteActivty purchaseCompleteActivty;
        int mode = this.mode;
        PurchaseCompleteActivty purchaseCompleteActivty2 = this.activity;
        switch (mode) {
            case 0:
                // With no printer, or one with no name, nothing can print yet, so a non-cancelable
                // yes/no setup dialog with id 10 is built and shown at the end of the method.
                if (purchaseCompleteActivty2.session.getSelectedPrinter() == null || purchaseCompleteActivty2.session.getSelectedPrinter().name == null) {
                    newInstance = MessageDialogFragment.newInstance(10, "Printer Setup", purchaseCompleteActivty2.activity.getResources().getString(R.string.printer_setup_message), "Yes", "No", null, 0);
                    newInstance.setCancelable(false);
                    purchaseCompleteActivty = purchaseCompleteActivty2;
                } else if (!purchaseCompleteActivty2.session.prefs.getBoolean("pref_key_auto_print_enabled", true)) {
                    if (purchaseCompleteActivty2.session.getSelectedPrinter().name.contains("Epson")) {
                        purchaseCompleteActivty2.messageHandler.sendEmptyMessageDelayed(1107, 300L);
                        return;
                    } else {
                        purchaseCompleteActivty2.showCopyLabelDelayed("CUSTOMER COPY");
                        purchaseCompleteActivty2.showCopyLabelDelayed("MERCHANT COPY");
                        return;
                    }
                } else if (purchaseCompleteActivty2.session.getSelectedPrinter().name.contains("Epson")) {
                    // Epson with auto-print: both flags set posts 1109, isPaused alone posts 1108,
                    // neither set posts 1107, and isStopped alone does nothing.
                    if (purchaseCompleteActivty2.isPaused && purchaseCompleteActivty2.isStopped) {
                        purchaseCompleteActivty2.messageHandler.sendEmptyMessageDelayed(1109, 300L);
                        return;
                    } else if (purchaseCompleteActivty2.isPaused) {
                        purchaseCompleteActivty2.messageHandler.sendEmptyMessageDelayed(1108, 300L);
                        return;
                    } else {
                        if (purchaseCompleteActivty2.isPaused || purchaseCompleteActivty2.isStopped) {
                            return;
                        }
                        purchaseCompleteActivty2.messageHandler.sendEmptyMessageDelayed(1107, 300L);
                        return;
                    }
                } else if (purchaseCompleteActivty2.copyLabels.size() == 0) {
                    purchaseCompleteActivty2.showCopyLabelDelayed("DUPLICATE COPY");
                    return;
                } else if (purchaseCompleteActivty2.copyLabels.size() == 1) {
                    purchaseCompleteActivty2.showCopyLabelDelayed("MERCHANT COPY");
                    return;
                } else if (purchaseCompleteActivty2.copyLabels.size() == 2) {
                    purchaseCompleteActivty2.showCopyLabelDelayed("CUSTOMER COPY");
                    purchaseCompleteActivty2.showCopyLabelDelayed("MERCHANT COPY");
                    return;
                } else {
                    return;
                }
                break;
            default:
                if (view == purchaseCompleteActivty2.printButton) {
                    purchaseCompleteActivty2.returnToMain();
                    return;
                }
                return;
        }
        // Only the setup-dialog branch reaches this line; every other path has already returned.
        newInstance.show(purchaseCompleteActivty.u.b(), "printsetup_dialog");
    }
}
