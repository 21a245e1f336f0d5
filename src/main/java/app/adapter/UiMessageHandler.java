package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

import app.activity.PrinterReceiveListener;
import app.allreceipts.login.ReceiptPrinter;
import app.cart.SessionState;
import app.printer.IdTechSwiper;
import app.printer.StatusMessage;
import model.CartItem;
import mobile.MobileResult;
import net.gartelix.mobilemerchantandroid.BulkUploadActivity;
import net.gartelix.mobilemerchantandroid.ExportCatalogActivity;
import net.gartelix.mobilemerchantandroid.FixImportErrorsActivity;
import net.gartelix.mobilemerchantandroid.ForgotUidPwdActivity;
import net.gartelix.mobilemerchantandroid.ImportSKUActivity;
import net.gartelix.mobilemerchantandroid.PurchaseCompleteActivty;
import net.gartelix.mobilemerchantandroid.ReaderConfigActivity;
import net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddItemsInstructionActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddSaleItemActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddTaxActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.CategoriesListActivity;
import net.gartelix.mobilemerchantandroid.priravio.activities.DepartmentsListActivity;
import net.gartelix.mobilemerchantandroid.receipts.PrinterSearchActivity;
import net.gartelix.mobilemerchantandroid.settings.BTReaderSelectionActivity;
import net.gartelix.mobilemerchantandroid.settings.ReaderSelectionActivity;
import net.gartelix.sku.bulkupload.services.ImportCSVDataService;
import reporting.ReportingResult;
import ui.TransactionReceiveListener;

/**
 * The UI-thread message handler of many screens; id picks the screen (target) and so what each
 * message does. Common messages: 101 shows a progress dialog with the text under
 * KEY_BUNDLE_DATA_MSG (cancelable only when KEY_BUNDLE_DATA_MSG_CANCELABLE is true), 102 closes
 * it. The receipt screens use 1107, 1108 and 1109 to print the customer, merchant and duplicate
 * copy on an Epson printer.
 */
public class UiMessageHandler extends Handler {
    public final int id;
    public final Object target;

    public UiMessageHandler(int id, Object target) {
        // Bound to the main looper, so handleMessage runs on the UI thread, where dialogs may be
        // shown, whichever thread sends the message.
        super(Looper.getMainLooper());
        this.id = id;
        this.target = target;
    }

    /**
     * The arguments are in a different order from the other constructor, and messages run on the
     * given looper's thread.
     */
    public UiMessageHandler(Object target, Looper looper, int id) {
        super(looper);
        this.id = id;
        this.target = target;
    }

    /** Closes old and shows a new progress dialog with the message's text. */
    static ProgressDialog showProgress(Context context, ProgressDialog old, Message msg) {
        // Close the old dialog before its reference is replaced. Otherwise it stays on screen with
        // nothing left to close it.
        if (old != null && old.isShowing()) {
            old.dismiss();
        }
        // peekData does not create a bundle. A message without data gives a dialog with no text
        // that cannot be cancelled.
        Bundle data = msg.peekData();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(data != null ? data.getString("KEY_BUNDLE_DATA_MSG") : null);
        dialog.setCancelable(data != null && data.getBoolean("KEY_BUNDLE_DATA_MSG_CANCELABLE", false));
        dialog.show();
        return dialog;
    }

    /**
     * A null or already closed dialog is ignored, so 102 may come before any 101 or more than
     * once.
     */
    static void hideProgress(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Prints one copy of the finished purchase; the listener mode follows the copy. */
    private void printPurchaseCopy(PurchaseCompleteActivty activity, int mode, String label) {
        activity.copyLabels.add(label);
        // With no extras, or a MOBILE_RESULT of another type, the printer gets a null result.
        Object result = activity.getIntent().getExtras() != null
                ? activity.getIntent().getExtras().getSerializable("MOBILE_RESULT") : null;
        // lineItems must be an ArrayList of CartItem entries. The cast checks only the list type,
        // so a wrong element type fails later, when it is read.
        ReceiptPrinter.sendReceiptToPrinter(activity, new PrinterReceiveListener(this, mode),
                (ArrayList<CartItem>) (ArrayList) activity.session.currentOrder.lineItems, activity.transactionId,
                result instanceof ReportingResult ? (ReportingResult) result : null, label);
    }

    /** Prints one copy of the reported transaction shown by the details screen. */
    private void printTransactionCopy(TransactionDetailsFragment fragment, int mode, String label) {
        fragment.history.add(label);
        // A transaction without info prints with an empty id, not null.
        String transactionId = fragment.transaction != null && fragment.transaction.info != null
                ? fragment.transaction.info.transactionId : "";
        // An empty item list is passed together with the reported transaction.
        ReceiptPrinter.sendReceiptToPrinter(fragment.w(), new TransactionReceiveListener(this, mode),
                new ArrayList<CartItem>(), transactionId, fragment.transaction, label);
    }

    @Override
    public void handleMessage(Message msg) {
        // Each id casts target to one fixed type, so a target of another type throws
        // ClassCastException. Codes a screen does not handle are ignored unless its case has a
        // default.
        switch (this.id) {
            case 5: {
                BulkUploadActivity a = (BulkUploadActivity) target;
                if (msg.what == 101) {
                    a.pd = showProgress(a, a.pd, msg);
                } else if (msg.what == 102) {
                    hideProgress(a.pd);
                }
                return;
            }
            case 6: {
                ExportCatalogActivity a = (ExportCatalogActivity) target;
                if (msg.what == 101) {
                    a.progressDialog = showProgress(a, a.progressDialog, msg);
                } else if (msg.what == 102) {
                    hideProgress(a.progressDialog);
                }
                return;
            }
            case 7: {
                FixImportErrorsActivity a = (FixImportErrorsActivity) target;
                if (msg.what == 101) {
                    a.progressDialog = showProgress(a, a.progressDialog, msg);
                } else if (msg.what == 102) {
                    hideProgress(a.progressDialog);
                }
                return;
            }
            case 8: {
                ForgotUidPwdActivity a = (ForgotUidPwdActivity) target;
                if (msg.what == 101) {
                    a.progressDialog = showProgress(a, a.progressDialog, msg);
                } else if (msg.what == 102) {
                    hideProgress(a.progressDialog);
                }
                return;
            }
            case 9: {
                ImportSKUActivity a = (ImportSKUActivity) target;
                if (msg.what == 101) {
                    a.progressDialog = showProgress(a, a.progressDialog, msg);
                } else if (msg.what == 102) {
                    hideProgress(a.progressDialog);
                }
                return;
            }
            case 10: {
                PurchaseCompleteActivty a = (PurchaseCompleteActivty) target;
                // Modes 0, 1 and 2 go with the customer, merchant and duplicate copy, and the
                // listener is built with the same mode.
                if (msg.what == 1107) {
                    printPurchaseCopy(a, 0, "CUSTOMER COPY");
                } else if (msg.what == 1108) {
                    printPurchaseCopy(a, 1, "MERCHANT COPY");
                } else if (msg.what == 1109) {
                    printPurchaseCopy(a, 2, "DUPLICATE COPY");
                }
                return;
            }
            case 11: {
                ReaderConfigActivity a = (ReaderConfigActivity) target;
                switch (msg.what) {
                    case 101:
                        a.progressDialog = showProgress(a, a.progressDialog, msg);
                        return;
                    case 102:
                        // No saved or paired reader was found.
                        hideProgress(a.progressDialog);
                        a.showErrorDialog(a.getResources().getString(net.gartelix.mobilemerchantandroid.R.string.readerNotConnected_title));
                        return;
                    case 107:
                        // The reader has settled after the disconnect; connect to it again.
                        a.connectReader();
                        return;
                    case 103:
                        // the restart note's OK
                        a.noteDialog.dismiss();
                        return;
                    // Any other code closes the progress dialog.
                    default:
                        hideProgress(a.progressDialog);
                        return;
                }
            }
            case 12: {
                TransactionDetailsFragment f = (TransactionDetailsFragment) target;
                if (msg.what == 1107) {
                    printTransactionCopy(f, 0, "CUSTOMER COPY");
                } else if (msg.what == 1108) {
                    printTransactionCopy(f, 1, "MERCHANT COPY");
                } else if (msg.what == 1109) {
                    printTransactionCopy(f, 2, "DUPLICATE COPY");
                }
                return;
            }
            case 13: {
                // ID TECH swiper events go to the swiper's listener on this thread.
                IdTechSwiper s = (IdTechSwiper) target;
                // With no listener, swiper events are dropped.
                if (s.listener == null) {
                    return;
                }
                switch (msg.what) {
                    case 5:
                        s.listener.onDisconnected();
                        return;
                    case 8:
                        s.listener.onConnected();
                        return;
                    case 10:
                        // A read has started: the listener prompts for a swipe.
                        s.listener.onTimeout();
                        return;
                    case 6:
                    case 11:
                        // The error text is taken only from a StatusMessage; any other obj gives
                        // null.
                        s.listener.onError(msg.obj instanceof StatusMessage ? ((StatusMessage) msg.obj).text : null);
                        return;
                    case 12: {
                        // A card was swiped: track 1 and track 2 (from its start sentinel ';').
                        String tracks = ((app.printer.TrackInfo) msg.obj).rawTrack;
                        int track2 = tracks.indexOf(';');
                        // The last two listener arguments are always null here.
                        s.listener.onCardSwiped(track2 == 0 ? null : track2 < 0 ? tracks : tracks.substring(0, track2),
                                track2 < 0 ? null : tracks.substring(track2), null, null);
                        return;
                    }
                    default:
                        return;
                }
            }
            case 16: {
                AddItemsInstructionActivity a = (AddItemsInstructionActivity) target;
                if (msg.what == 101) {
                    a.progressDialog = showProgress(a, a.progressDialog, msg);
                } else if (msg.what == 102) {
                    hideProgress(a.progressDialog);
                }
                return;
            }
            case 17: {
                AddSaleItemActivity a = (AddSaleItemActivity) target;
                if (msg.what == 101) {
                    a.progressDialog = showProgress(a, a.progressDialog, msg);
                } else if (msg.what == 102) {
                    hideProgress(a.progressDialog);
                }
                return;
            }
            case 18: {
                AddTaxActivity a = (AddTaxActivity) target;
                if (msg.what == 101) {
                    a.progressDialog = showProgress(a, a.progressDialog, msg);
                } else if (msg.what == 102) {
                    hideProgress(a.progressDialog);
                }
                return;
            }
            case 19: {
                CategoriesListActivity a = (CategoriesListActivity) target;
                if (msg.what == 101) {
                    a.progressDialog = showProgress(a, a.progressDialog, msg);
                } else if (msg.what == 102) {
                    hideProgress(a.progressDialog);
                }
                return;
            }
            case 20: {
                DepartmentsListActivity a = (DepartmentsListActivity) target;
                if (msg.what == 101) {
                    a.progressDialog = showProgress(a, a.progressDialog, msg);
                } else if (msg.what == 102) {
                    hideProgress(a.progressDialog);
                }
                return;
            }
            case 24: {
                // Printer search: 101 while searching, 102 when the list is filled.
                PrinterSearchActivity a = (PrinterSearchActivity) target;
                if (msg.what == 101) {
                    hideProgress(a.progressDialog);
                    // Unlike showProgress, this ignores the message data: the text is fixed and
                    // the dialog is never cancelable.
                    a.progressDialog = new ProgressDialog(a);
                    a.progressDialog.setMessage("Searching Printers, please wait...");
                    a.progressDialog.setCancelable(false);
                    a.progressDialog.show();
                } else if (msg.what == 102) {
                    hideProgress(a.progressDialog);
                }
                return;
            }
            case 25: {
                BTReaderSelectionActivity a = (BTReaderSelectionActivity) target;
                switch (msg.what) {
                    case 101:
                        a.progressDialog = showProgress(a, a.progressDialog, msg);
                        return;
                    case 102:
                        // The device list changed: redraw it.
                        hideProgress(a.progressDialog);
                        // The adapter may not be set up yet, and then only the dialog is closed.
                        if (a.readersAdapter != null) {
                            a.readersAdapter.notifyDataSetChanged();
                        }
                        return;
                    case 104:
                        // The wait is over: look for readers; the first report hides the progress.
                        a.loadingDevices = false;
                        net.gartelix.aim.emv.EmvReaderService.scan(a, a.scanListener);
                        return;
                    case 105:
                        // Connect the reader picked from the list.
                        net.gartelix.aim.emv.EmvReaderService.connect(a, a.itemListener, a.device);
                        return;
                    case 109:
                        // A reader is connected already: list it.
                        if (net.gartelix.aim.emv.EmvReaderService.device != null) {
                            a.scanListener.d(java.util.Collections.singletonList(net.gartelix.aim.emv.EmvReaderService.device));
                            return;
                        }
                        // With no connected device, the progress dialog just closes.
                        hideProgress(a.progressDialog);
                        return;
                    default:
                        hideProgress(a.progressDialog);
                        return;
                }
            }
            case 26: {
                ReaderSelectionActivity a = (ReaderSelectionActivity) target;
                switch (msg.what) {
                    case 101:
                        // progressDialog is static, so every instance of this screen shares one
                        // dialog.
                        ReaderSelectionActivity.progressDialog = showProgress(a, ReaderSelectionActivity.progressDialog, msg);
                        return;
                    case 106:
                        // The reader choice changed: redraw the list.
                        if (a.readerAdapter != null) {
                            a.readerAdapter.notifyDataSetChanged();
                        }
                        return;
                    default:
                        hideProgress(ReaderSelectionActivity.progressDialog);
                        return;
                }
            }
            case 28: {
                // Import progress: once both the adds and the updates are done the status in
                // mBundle goes back to the caller.
                ImportCSVDataService s = (ImportCSVDataService) target;
                // Ignored until both flags are set and a receiver exists. mBundle must not be
                // null, and a missing status code is sent as 0.
                if (msg.what == 1001 && s.addsFinished && s.updatesFinished && s.mResultReceiver != null) {
                    s.mResultReceiver.send(s.mBundle.getInt("KEY_CSV_IMPORT_STATUS_CODE", 0), s.mBundle);
                }
                return;
            }
            default:
                // Unknown ids fall through to Handler's default, which does nothing.
                super.handleMessage(msg);
        }
    }
}
