package net.gartelix.mobilemerchantandroid;

import app.activity.BaseActivity2;

/**
 * Restarts the application from the logout fragment's host activity, then finishes that activity.
 */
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
        ((BaseActivity2)logoutfragment.w()).restartApplication();
        logoutfragment.w().finish();
    }
}
