/*
 * Shows a warning on the details screen. run closes the current dialog, then raises an alert with
 * code 9 and the message given at construction.
 */
package net.gartelix.mobilemerchantandroid.fragments;

import app.activity.ReaderBaseActivity;

public final class ResetAndShowWarningRunnable implements Runnable {
    public final TransactionDetailsFragment.TransactionTaskFragment fragment;

    public final String message;

    public ResetAndShowWarningRunnable(TransactionDetailsFragment.TransactionTaskFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((ReaderBaseActivity) this.fragment.w()).dismissDialog();
        ((ReaderBaseActivity) this.fragment.w()).showAlert(9, this.message);
    }
}
