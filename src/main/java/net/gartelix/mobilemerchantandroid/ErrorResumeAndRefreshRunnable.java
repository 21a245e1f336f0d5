/*
 * Shows a failed transaction task's message and then empties the session lists, packaged as a
 * Runnable to be posted for later execution. run casts the object from the fragment's w() to
 * ReaderBaseActivity, closes its dialog, shows the message as an alert of kind 2, then calls
 * clearLists on SessionState.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;
import app.cart.SessionState;

public final class ErrorResumeAndRefreshRunnable
    implements Runnable
{

    /**
     * Passed to showAlert as given, with no check for null or empty text.
     */
    public final String message;
    public final TransactionHistoryActivity.TransactionTaskFragment fragment;

    public ErrorResumeAndRefreshRunnable(TransactionHistoryActivity.TransactionTaskFragment transactiontaskfragment, String s)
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
        // Runs after the alert call on the SessionState singleton, so every screen that reads
        // those lists sees them emptied.
        SessionState.getInstance().clearLists();
    }
}
