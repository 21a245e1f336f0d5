/*
 * Click listener for the receipt screen. When the email field holds non-blank text, it asks
 * AppController to email the receipt for the activity's transactionId, passing
 * PurchaseCompleteActivty.TaskFragment.secondaryJob.
 */
package net.gartelix.mobilemerchantandroid;

import android.view.View;

import app.callbacks.AppController;
import util.StringValidator;

public final class PurchaseSearchClickListener implements View.OnClickListener {
    public final PurchaseCompleteActivty activity;

    public PurchaseSearchClickListener(PurchaseCompleteActivty activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Blank input shows the enteremailaddress alert and sends nothing. Otherwise it makes the
        // same call that PurchaseEditorActionListener makes on action id 4.
        if (StringValidator.isBlank(this.activity.emailField.getText()
                .toString())) {
            this.activity.showAlert(9,
                    this.activity.getResources().getString(R.string.enteremailaddress));
        } else {
            AppController.getInstance().emailReceipt(this.activity.activity,
                    this.activity.emailField.getText().toString(),
                    this.activity.transactionId,
                    PurchaseCompleteActivty.TaskFragment.secondaryJob);
        }
    }
}
