/*
 * Shows a message dialog with code 7 and the processing_message text, read through F() only when
 * run executes. It keeps no message field and dismisses nothing.
 */
package net.gartelix.mobilemerchantandroid.fragments;

import net.gartelix.mobilemerchantandroid.R;
import app.activity.ReaderBaseActivity;

public final class ShowTitleMessageRunnable implements Runnable {
    public final TransactionListFragment.TransactionListTaskFragment fragment;

    public ShowTitleMessageRunnable(TransactionListFragment.TransactionListTaskFragment transactionListTaskFragment) {
        this.fragment = transactionListTaskFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((ReaderBaseActivity) this.fragment.w()).showMessageDialog(7, this.fragment.F().getString(R.string.processing_message));
    }
}
