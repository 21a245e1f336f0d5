/*
 * Handles clicks on the transaction-details screen, with the mode set by action. Action 0 passes
 * the typed text to the receipt fragment. Action 1 prints a duplicate receipt or offers printer
 * setup. Any other value asks the user to confirm the pending void or refund.
 */
package ui;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.TransactionDetailsActivity;
import net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment;

import app.dialogs.MessageDialogFragment;

public final class TransactionDetailsClickListener implements View.OnClickListener
{
    public final int action;
    public final TransactionDetailsFragment fragment;
    
    public TransactionDetailsClickListener(TransactionDetailsFragment fragment, int action)
    {
        this.action = action;
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(View v)
    {
        final TransactionDetailsFragment fragment = this.fragment;
        switch (action)
        {
            case 0:
                // The cast requires the host to be a TransactionDetailsActivity; any other host
                // throws ClassCastException.
                FragmentActivity detailsActivity = (TransactionDetailsActivity) fragment.w();
                String text = fragment.amountInput.getText().toString();
                // The typed receipt address goes to the details fragment on screen; nothing is
                // sent when there is none.
                Fragment detailsFragment = detailsActivity.u.b().B(R.id.receipt_fragment);
                if (detailsFragment != null)
                    ((TransactionDetailsFragment) detailsFragment).onInput(text);
                break;
                
            case 1:
                // A printer with a null name counts as none, so the setup dialog is offered. Names
                // containing "Epson" (a case-sensitive check) send message 1109 to
                // delayedUpdateListener after 300 ms. Every other printer calls
                // runDelayed("DUPLICATE COPY") directly.
                if (fragment.appState.getSelectedPrinter() != null && fragment.appState.getSelectedPrinter().name != null)
                {
                    if (fragment.appState.getSelectedPrinter().name.contains("Epson"))
                        fragment.delayedUpdateListener.sendEmptyMessageDelayed(1109, 300L);
                    else
                        fragment.runDelayed("DUPLICATE COPY");
                }
                else
                {
                    // no printer configured yet: offer the setup dialog
                    DialogFragment dialog = MessageDialogFragment.newInstance(12, "Printer Setup",
                            fragment.activity.getResources().getString(R.string.printer_setup_message), "Yes", "No", null, 0);
                    dialog.u0(false);
                    // This dialog uses the tag "printsetup_dialog" with message id 12, so
                    // AlertFragment.dismissDialog's lookup of "dialog" does not reach it.
                    dialog.v0(fragment.w().u.b(), "printsetup_dialog");
                }
                break;
    
            default:
                // Both confirmations use message id 11, so the id alone does not tell a void from
                // a refund. NONE or null shows nothing.
                TransactionAction txAction = fragment.pendingAction;
                
                if (txAction == TransactionAction.VOID)
                    fragment.showConfirmDialog(fragment.F().getString(R.string.void_confirm_message), 11, fragment.F().getString(R.string.ok_label), fragment.F().getString(R.string.cancel));
                else if (txAction == TransactionAction.REFUND)
                    fragment.showConfirmDialog(fragment.F().getString(R.string.refund_confirm_message), 11, fragment.F().getString(R.string.ok_label), fragment.F().getString(R.string.cancel));
                
                break;
        }
    }
}
