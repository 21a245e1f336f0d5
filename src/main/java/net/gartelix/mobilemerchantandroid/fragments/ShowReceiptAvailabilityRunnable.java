/*
 * Applies refreshed details to the open details fragment, and does nothing unless a fragment
 * exists under receipt_fragment. When one does, the dialog is dismissed and one alert follows. A
 * session code gives session_expired_message with code 106, and failure gives
 * receipt_not_available with code 9. Success gives transaction_updated_message: code 9 when errors
 * is empty, or code 10 after storing the new details when errors has entries.
 */
package net.gartelix.mobilemerchantandroid.fragments;

import net.gartelix.mobilemerchantandroid.R;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.callbacks.AppController;
import reporting.DetailData;
import result.ResultCode;
import app.activity.ReaderBaseActivity;

public final class ShowReceiptAvailabilityRunnable implements Runnable {
    public final TransactionDetailsFragment.TransactionTaskFragment fragment;

    public final DetailData transactionSummary;

    public ShowReceiptAvailabilityRunnable(TransactionDetailsFragment.TransactionTaskFragment fragment, DetailData detailData) {
        this.fragment = fragment;
        this.transactionSummary = detailData;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Fragment detailsFragment = this.fragment.w().u.b().B(R.id.receipt_fragment);
        if (detailsFragment != null) {
            // The cast assumes the fragment under receipt_fragment is a
            // TransactionDetailsFragment; any other type throws ClassCastException.
            TransactionDetailsFragment transactionDetailsFragment = (TransactionDetailsFragment) detailsFragment;
            ((ReaderBaseActivity) this.fragment.w()).dismissDialog();
            AppController.getInstance().getClass();
            DetailData detailData = this.transactionSummary;
            if (!AppController.hasFirstEntryCode(detailData.errors)) {
                if (detailData.isSuccess()) {
                    ArrayList<ResultCode> errors = detailData.errors;
                    if (errors == null || errors.size() <= 0) {
                        ((ReaderBaseActivity) this.fragment.w()).showAlert(9, this.fragment.F().getString(R.string.transaction_updated_message));
                        return;
                    }
                    // Only this branch replaces the fragment's transaction, so the empty-list case
                    // keeps the old details while still showing the updated text.
                    transactionDetailsFragment.transaction = detailData;
                    ((ReaderBaseActivity) this.fragment.w()).showAlert(10, this.fragment.F().getString(R.string.transaction_updated_message));
                    return;
                }
                ((ReaderBaseActivity) this.fragment.w()).showAlert(9, this.fragment.F().getString(R.string.receipt_not_available));
                return;
            }
            ((ReaderBaseActivity) this.fragment.w()).showAlert(106, this.fragment.F().getString(R.string.session_expired_message));
        }
    }
}
