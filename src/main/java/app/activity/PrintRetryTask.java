/*
 * Background job that PrinterReceiveListener's mode-0 callback starts once an Epson print
 * finishes; it closes the printer of the PurchaseCompleteActivty held in the listener's
 * activityHolder.
 */
package app.activity;

import net.gartelix.mobilemerchantandroid.PurchaseCompleteActivty;
import app.allreceipts.login.ReceiptPrinter;

public final class PrintRetryTask implements Runnable {
    public final int variant;
    public final PrinterReceiveListener owner;

    public PrintRetryTask(PrinterReceiveListener printerReceiveListener, int variant) {
        this.variant = variant;
        this.owner = printerReceiveListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int variant = this.variant;
        PrinterReceiveListener printerReceiveListener = this.owner;
        switch (variant) {
            case 0:
                // Variant 0 runs after a successful CUSTOMER COPY print and, 3000 ms after
                // closing, posts message 1108 to the activity's handler; other variants only
                // close.
                ReceiptPrinter.closePrinter((PurchaseCompleteActivty) printerReceiveListener.activityHolder.target);
                ((PurchaseCompleteActivty) printerReceiveListener.activityHolder.target).messageHandler.sendEmptyMessageDelayed(1108, 3000L);
                return;
            default:
                ReceiptPrinter.closePrinter((PurchaseCompleteActivty) printerReceiveListener.activityHolder.target);
                return;
        }
    }
}
