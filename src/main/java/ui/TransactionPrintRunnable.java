/*
 * Closes the receipt printer for the parent listener's TransactionDetailsFragment on a worker
 * thread. Action 0, started after the customer copy prints, also sends message 1108 to
 * delayedUpdateListener 3000 ms later. Any other action only closes the printer.
 */
package ui;

import app.allreceipts.login.ReceiptPrinter;
import net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment;

public final class TransactionPrintRunnable implements Runnable
{
    public final int action;
    public final TransactionReceiveListener parent;
    
    public TransactionPrintRunnable(TransactionReceiveListener parent, int action)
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
                ((TransactionDetailsFragment) parent.fragment.target).delayedUpdateListener.sendEmptyMessageDelayed(1108, 3000);
                break;
    
            default:
                ReceiptPrinter.closePrinter(((TransactionDetailsFragment) parent.fragment.target).w());
                break;
        }
    }
}
