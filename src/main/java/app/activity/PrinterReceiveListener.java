/*
 * Epson print-completion callback for the purchase-complete screen, with three modes that share
 * one activity reached through activityHolder.target. Each mode reads the result code and takes
 * finished labels off the activity's copyLabels queue. On failure it shows a status message, and
 * it starts a new thread to close the printer (PrintRetryTask, PrinterDelayTask or TaskRunnable).
 * A successful mode-0 print sets isPaused and a successful mode-1 print sets isStopped;
 * PrintButtonListener reads these two flags to choose which handler message to post next.
 */
package app.activity;

import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;

import app.adapter.UiMessageHandler;
import config.ApiConfig;
import net.gartelix.mobilemerchantandroid.PurchaseCompleteActivty;
import app.allreceipts.login.ReceiptPrinter;
import app.audio2.TaskRunnable;

public final class PrinterReceiveListener implements ReceiveListener {
    public final int mode;
    public final UiMessageHandler activityHolder;

    public PrinterReceiveListener(UiMessageHandler uiMessageHandler, int mode) {
        this.mode = mode;
        this.activityHolder = uiMessageHandler;
    }

    @Override // com.epson.epos2.printer.ReceiveListener
    public final void onPtrReceive(Printer printer, int code, PrinterStatusInfo printerStatusInfo, String str) {
        int mode = this.mode;
        UiMessageHandler uiMessageHandler = this.activityHolder;
        switch (mode) {
            case 0:
                // Code 0 is the ePOS2 success result; any other code is handled as an error.
                if (code == 0) {
                    ((PurchaseCompleteActivty) uiMessageHandler.target).isPaused = true;
                    // The head label is removed here whatever it is; only a finished CUSTOMER COPY
                    // leads to the close-then-post-1108 task.
                    if (((PurchaseCompleteActivty) uiMessageHandler.target).copyLabels != null && ((PurchaseCompleteActivty) uiMessageHandler.target).copyLabels.size() > 0 && ((String) ((PurchaseCompleteActivty) uiMessageHandler.target).copyLabels.remove()).equals("CUSTOMER COPY")) {
                        new Thread(new PrintRetryTask(this, 0)).start();
                        return;
                    }
                    return;
                }
                // On failure no label is removed, so the same label stays at the head of
                // copyLabels.
                PurchaseCompleteActivty purchaseCompleteActivty = (PurchaseCompleteActivty) uiMessageHandler.target;
                ApiConfig.showMessage(purchaseCompleteActivty.drawerLayout, ReceiptPrinter.buildStatusMessage(purchaseCompleteActivty.getResources(), printerStatusInfo), 0);
                new Thread(new PrintRetryTask(this, 1)).start();
                return;
            case 1:
                if (code == 0) {
                    ((PurchaseCompleteActivty) uiMessageHandler.target).isStopped = true;
                    if (((PurchaseCompleteActivty) uiMessageHandler.target).copyLabels == null || ((PurchaseCompleteActivty) uiMessageHandler.target).copyLabels.size() <= 0) {
                        return;
                    }
                    ((PurchaseCompleteActivty) uiMessageHandler.target).copyLabels.remove();
                    new Thread(new PrinterDelayTask(this, 0)).start();
                    return;
                }
                PurchaseCompleteActivty purchaseCompleteActivty2 = (PurchaseCompleteActivty) uiMessageHandler.target;
                ApiConfig.showMessage(purchaseCompleteActivty2.drawerLayout, ReceiptPrinter.buildStatusMessage(purchaseCompleteActivty2.getResources(), printerStatusInfo), 0);
                new Thread(new PrinterDelayTask(this, 1)).start();
                return;
            default:
                // The default mode removes a label and starts the close task whether the print
                // succeeded or not, and only then shows the error status.
                if (((PurchaseCompleteActivty) uiMessageHandler.target).copyLabels == null || ((PurchaseCompleteActivty) uiMessageHandler.target).copyLabels.size() <= 0) {
                    return;
                }
                ((PurchaseCompleteActivty) uiMessageHandler.target).copyLabels.remove();
                new Thread(new TaskRunnable(20, this)).start();
                if (code != 0) {
                    PurchaseCompleteActivty purchaseCompleteActivty3 = (PurchaseCompleteActivty) uiMessageHandler.target;
                    ApiConfig.showMessage(purchaseCompleteActivty3.drawerLayout, ReceiptPrinter.buildStatusMessage(purchaseCompleteActivty3.getResources(), printerStatusInfo), 0);
                    return;
                }
                return;
        }
    }
}
