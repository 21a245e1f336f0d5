/*
 * Receives ePOS2 print-completion callbacks for the transaction-details screen. It reaches the
 * fragment through the UiMessageHandler's target, which must be a TransactionDetailsFragment. The
 * fragment's history queue holds pending print tags, and printer cleanup runs on a new thread so
 * the callback returns at once.
 */
package ui;

import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;

import net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment;

import app.adapter.UiMessageHandler;
import app.audio2.TaskRunnable;

public final class TransactionReceiveListener implements ReceiveListener
{
    public final int action;
    public final UiMessageHandler fragment;
    
    public TransactionReceiveListener(UiMessageHandler fragment, int action)
    {
        this.action = action;
        this.fragment = fragment;
    }
    
    @Override
    public final void onPtrReceive(Printer printer, int code, PrinterStatusInfo status, String text)
    {
        switch (action)
        {
            // Code 0 counts as success and removes the head tag. Only "CUSTOMER COPY" then starts
            // the close plus the delayed 1108 message; other tags leave the printer open here. A
            // nonzero code closes the printer and leaves the history untouched.
            case 0:
                if (code == 0)
                {
                    if (((TransactionDetailsFragment) fragment.target).history != null && ((TransactionDetailsFragment) fragment.target).history.size() > 0)
                    {
                        String printTag = ((TransactionDetailsFragment) fragment.target).history.remove();
                        if (printTag.equals("CUSTOMER COPY"))
                            (new Thread(new TransactionPrintRunnable(this, 0))).start();
                    }
                }
                else
                    (new Thread(new TransactionPrintRunnable(this, 1))).start();
                break;
    
            // Uses the same success test, but both success and failure close the printer; the
            // history shrinks only on success.
            case 1:
                if (code == 0)
                {
                    if (((TransactionDetailsFragment) fragment.target).history != null && ((TransactionDetailsFragment) fragment.target).history.size() > 0)
                    {
                        String printTag = ((TransactionDetailsFragment) fragment.target).history.remove();
                        (new Thread(new PrinterReconnectRunnable(this, 0))).start();
                    }
                }
                else
                    (new Thread(new PrinterReconnectRunnable(this, 1))).start();
                break;
    
            // Ignores the code: when a tag is pending it is removed, and TaskRunnable 21 starts on
            // a new thread with this listener.
            default:
                if (((TransactionDetailsFragment) fragment.target).history != null && ((TransactionDetailsFragment) fragment.target).history.size() > 0)
                {
                    String printTag = ((TransactionDetailsFragment) fragment.target).history.remove();
                    (new Thread(new TaskRunnable(21, this))).start();
                }
                break;
        }
    }
}
