/*
 * Shows a message dialog with code 5 and the message fixed at construction. Unlike the alert
 * runnables, it dismisses no open dialog first.
 */
package net.gartelix.mobilemerchantandroid.fragments;

import app.activity.ReaderBaseActivity;

public final class ShowPrimaryMessageRunnable implements Runnable {
    public final TransactionDetailsFragment.TransactionTaskFragment fragment;

    public final String message;

    public ShowPrimaryMessageRunnable(TransactionDetailsFragment.TransactionTaskFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((ReaderBaseActivity) this.fragment.w()).showMessageDialog(5, this.message);
    }
}
