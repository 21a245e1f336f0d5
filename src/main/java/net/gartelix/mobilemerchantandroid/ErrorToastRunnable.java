/*
 * Runnable for the logout fragment that shows message dialog 988 with the given text on lh.w() as
 * a ReaderBaseActivity, but only while that object is non-null and not finishing.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class ErrorToastRunnable implements Runnable {

    public final TransactionHistoryActivity.LogoutFragment host;
    public final String message;

    public ErrorToastRunnable(TransactionHistoryActivity.LogoutFragment lh, String str) {
        host = lh;
        message = str;
    }

    @Override
    public void run() {
        TransactionHistoryActivity.LogoutFragment lh = host;
        if (((ReaderBaseActivity) lh.w() != null) && !((ReaderBaseActivity) lh.w()).isFinishing()) {
            // Any exception from showing the dialog is caught and dropped, so a failure leaves no
            // dialog rather than crashing the caller.
            try {
                ((ReaderBaseActivity) lh.w()).showMessageDialog(988, message);
            } catch (Exception e) {
            }
        }
    }
}
