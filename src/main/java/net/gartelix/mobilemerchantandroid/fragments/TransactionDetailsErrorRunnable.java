package net.gartelix.mobilemerchantandroid.fragments;

import app.activity.ReaderBaseActivity;

/**
 * Closes the progress dialog of a failed void or refund and shows the failure (alert code 4).
 */
public final class TransactionDetailsErrorRunnable implements Runnable {
    public final TransactionDetailsFragment.TransactionTaskFragment fragment;
    public final String message;

    public TransactionDetailsErrorRunnable(TransactionDetailsFragment.TransactionTaskFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public final void run() {
        ((ReaderBaseActivity) this.fragment.w()).dismissDialog();
        ((ReaderBaseActivity) this.fragment.w()).showAlert(4, this.message);
    }
}
