package net.gartelix.mobilemerchantandroid.fragments;

import ui.BaseActivity2;

/**
 * Closes the current dialog and then raises an alert with code 4 showing the given message.
 */
public final class ResetAndShowStatusRunnable implements Runnable {
    public final TransactionDetailsFragment.TransactionTaskFragment fragment;

    public final String message;

    public ResetAndShowStatusRunnable(TransactionDetailsFragment.TransactionTaskFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((BaseActivity2) this.fragment.w()).dismissDialog();
        ((BaseActivity2) this.fragment.w()).showAlert(4, this.message);
    }
}
