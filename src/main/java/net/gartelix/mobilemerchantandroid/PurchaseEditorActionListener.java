/*
 * Editor-action listener for the receipt screen's email field. On action id 4 it either shows an
 * alert asking for an address or asks AppController to email the receipt for the activity's
 * transactionId.
 */
package net.gartelix.mobilemerchantandroid;

import android.view.KeyEvent;
import android.widget.TextView;

import app.callbacks.AppController;
import util.StringValidator;

public final class PurchaseEditorActionListener implements TextView.OnEditorActionListener {
    public final PurchaseCompleteActivty activity;

    public PurchaseEditorActionListener(PurchaseCompleteActivty activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false for any other id leaves that action to the framework's default handling.
        if (actionId != 4) {
            return false;
        }
        // Blank input still returns true, so the action counts as handled after the
        // enteremailaddress alert and nothing is sent.
        if (StringValidator.isBlank(this.activity.emailField.getText()
                .toString())) {
            this.activity.showAlert(9,
                    this.activity.getResources().getString(R.string.enteremailaddress));
            return true;
        }
        AppController.getInstance().emailReceipt(this.activity.activity,
                this.activity.emailField.getText().toString(),
                this.activity.transactionId,
                PurchaseCompleteActivty.TaskFragment.secondaryJob);
        return true;
    }
}
