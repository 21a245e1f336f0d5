/*
 * Reports a failed transaction task as a Runnable without touching session state. run casts the
 * fragment's w() to ReaderBaseActivity, dismisses its dialog, then shows the stored message as an
 * alert of kind 2.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class ErrorRunnable
    implements Runnable
{

    public final String message;
    public final TransactionHistoryActivity.TransactionTaskFragment fragment;

    public ErrorRunnable(TransactionHistoryActivity.TransactionTaskFragment transactiontaskfragment, String s)
    {
        fragment = transactiontaskfragment;
        message = s;
    }

    @Override
    public final void run()
    {
        TransactionHistoryActivity.TransactionTaskFragment transactiontaskfragment = fragment;
        // The message is read once here and passed to showAlert unchanged, so a null or empty
        // string is not caught first.
        String s = message;
        ((ReaderBaseActivity)transactiontaskfragment.w()).dismissDialog();
        ((ReaderBaseActivity)transactiontaskfragment.w()).showAlert(2, s);
    }
}
