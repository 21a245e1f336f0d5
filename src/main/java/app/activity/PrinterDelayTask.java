/*
 * Background job that PrinterReceiveListener's mode-1 callback starts; it closes the printer of
 * the PurchaseCompleteActivty held in the listener's activityHolder.
 */
package app.activity;

import net.gartelix.mobilemerchantandroid.PurchaseCompleteActivty;
import app.allreceipts.login.ReceiptPrinter;

public final class PrinterDelayTask implements Runnable {
    public final int mode;
    public final PrinterReceiveListener owner;

    public PrinterDelayTask(PrinterReceiveListener printerReceiveListener, int mode) {
        this.mode = mode;
        this.owner = printerReceiveListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        PrinterReceiveListener printerReceiveListener = this.owner;
        switch (mode) {
            // Both branches do the same thing: mode 0 follows a successful print, mode 1 follows
            // an error, and neither posts a follow-up message.
            case 0:
                ReceiptPrinter.closePrinter((PurchaseCompleteActivty) printerReceiveListener.activityHolder.target);
                return;
            default:
                ReceiptPrinter.closePrinter((PurchaseCompleteActivty) printerReceiveListener.activityHolder.target);
                return;
        }
    }
}
