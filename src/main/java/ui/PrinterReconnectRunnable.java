/*
 * Closes the receipt printer for the TransactionDetailsFragment that the parent listener's handler
 * targets; both action values do the same. TransactionReceiveListener runs it on a new thread, off
 * the printer callback.
 */
package ui;

import app.allreceipts.login.ReceiptPrinter;
import net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment;

public final class PrinterReconnectRunnable implements Runnable
{
    public final int action;
    public final TransactionReceiveListener parent;
    
    public PrinterReconnectRunnable(TransactionReceiveListener parent, int action)
    {
        this.action = action;
        this.parent = parent;
    }
    
    @Override
    public final void run()
    {
        switch (action)
        {
            case 0:
                ReceiptPrinter.closePrinter(((TransactionDetailsFragment) parent.fragment.target).w());
                break;
    
            default:
                ReceiptPrinter.closePrinter(((TransactionDetailsFragment) parent.fragment.target).w());
                break;
        }
    }
}
