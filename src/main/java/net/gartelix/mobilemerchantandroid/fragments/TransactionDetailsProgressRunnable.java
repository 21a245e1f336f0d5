package net.gartelix.mobilemerchantandroid.fragments;

import app.activity.ReaderBaseActivity;

/**
 * Shows the progress text of a void or refund through the host activity's message dialog (code 5).
 */
public final class TransactionDetailsProgressRunnable implements Runnable {
    public final TransactionDetailsFragment.TransactionTaskFragment fragment;
    public final String message;

    public TransactionDetailsProgressRunnable(TransactionDetailsFragment.TransactionTaskFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public final void run() {
        ((ReaderBaseActivity) this.fragment.w()).showMessageDialog(5, this.message);
    }
}
