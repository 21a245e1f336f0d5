/*
 * Restarts the application and closes the current screen when posted as a Runnable. The activity
 * is reached through the LogoutFragment's w(), cast to ReaderBaseActivity for restartApplication.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class FinishRunnable
    implements Runnable
{

    public final TransactionHistoryActivity.LogoutFragment fragment;

    public FinishRunnable(TransactionHistoryActivity.LogoutFragment logoutfragment)
    {
        fragment = logoutfragment;
    }

    @Override
    public final void run()
    {
        TransactionHistoryActivity.LogoutFragment logoutfragment = fragment;
        ((ReaderBaseActivity)logoutfragment.w()).restartApplication();
        // finish is called after restartApplication, so the restart is requested before this
        // screen closes.
        logoutfragment.w().finish();
    }
}
