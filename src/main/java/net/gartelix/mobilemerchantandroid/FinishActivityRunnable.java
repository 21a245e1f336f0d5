/*
 * Runnable for the logout fragment: if lh.w() is non-null and not finishing, it calls
 * restartApplication on it as a ReaderBaseActivity and then finishes it.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class FinishActivityRunnable implements Runnable {

    public final TransactionHistoryActivity.LogoutFragment host;

    public FinishActivityRunnable(TransactionHistoryActivity.LogoutFragment lh) {
        host = lh;
    }

    @Override
    public void run() {
        TransactionHistoryActivity.LogoutFragment lh = host;
        if (lh.w() != null && !lh.w().isFinishing()) {
            ((ReaderBaseActivity) lh.w()).restartApplication();
            lh.w().finish();
        }
    }
}
