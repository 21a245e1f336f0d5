package net.gartelix.mobilemerchantandroid.fragments;

import ui.BaseActivity2;

/**
 * Shows a fixed string resource in the message dialog with code 7.
 */
public final class ShowTitleMessageRunnable implements Runnable {
    public final TransactionListFragment.TransactionListTaskFragment fragment;

    public ShowTitleMessageRunnable(TransactionListFragment.TransactionListTaskFragment transactionListTaskFragment) {
        this.fragment = transactionListTaskFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((BaseActivity2) this.fragment.w()).showMessageDialog(7, this.fragment.F().getString(2131821174));
    }
}
