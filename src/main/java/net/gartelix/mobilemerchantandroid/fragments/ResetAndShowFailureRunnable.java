/*
 * Shows a failure message on the details screen. run first closes the current dialog, then raises
 * an alert with code 4 and the message fixed at construction.
 */
package net.gartelix.mobilemerchantandroid.fragments;

import app.activity.ReaderBaseActivity;

public final class ResetAndShowFailureRunnable implements Runnable {
    public final TransactionDetailsFragment.TransactionTaskFragment fragment;

    public final String message;

    public ResetAndShowFailureRunnable(TransactionDetailsFragment.TransactionTaskFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((ReaderBaseActivity) this.fragment.w()).dismissDialog();
        ((ReaderBaseActivity) this.fragment.w()).showAlert(4, this.message);
    }
}
