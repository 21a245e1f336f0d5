/*
 * Reports a failed transaction task and resets the shared session lists when posted as a Runnable.
 * run casts the fragment's w() to ReaderBaseActivity, dismisses its dialog, shows the message as
 * an alert of kind 2, then calls clearLists on SessionState.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;
import app.cart.SessionState;

public final class ErrorResumeRunnable
    implements Runnable
{

    public final String message;
    public final TransactionHistoryActivity.TransactionTaskFragment fragment;

    public ErrorResumeRunnable(TransactionHistoryActivity.TransactionTaskFragment transactiontaskfragment, String s)
    {
        fragment = transactiontaskfragment;
        message = s;
    }

    @Override
    public final void run()
    {
        TransactionHistoryActivity.TransactionTaskFragment transactiontaskfragment = fragment;
        String s = message;
        ((ReaderBaseActivity)transactiontaskfragment.w()).dismissDialog();
        ((ReaderBaseActivity)transactiontaskfragment.w()).showAlert(2, s);
        // Clearing goes through the SessionState singleton, not the fragment, so its effect
        // reaches every screen that reads those lists.
        SessionState.getInstance().clearLists();
    }
}
