package net.gartelix.mobilemerchantandroid.fragments;

import aim.AimResult;
import app.activity.ReaderBaseActivity;

/**
 * Closes the progress dialog of a void or refund and reports the outcome: alert 2 when the
 * gateway approved it (its OK closes the details screen), alert 9 otherwise.
 */
public final class TransactionDetailsResultRunnable implements Runnable {
    public final TransactionDetailsFragment.TransactionTaskFragment fragment;
    public final AimResult result;

    public TransactionDetailsResultRunnable(TransactionDetailsFragment.TransactionTaskFragment fragment, AimResult result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public final void run() {
        ReaderBaseActivity activity = (ReaderBaseActivity) this.fragment.w();
        activity.dismissDialog();
        if (this.result.isApproved()) {
            activity.showAlert(2, "Transaction completed successfully.");
        } else {
            activity.showAlert(9, "Transaction was not approved.");
        }
    }
}
