/*
 * Processes the result of an action started from the transaction details screen. A session code
 * gives the session-expired alert. A failed result shows the best error text found. A success with
 * entries in errors may print a customer copy, then requests fresh details for the same
 * transaction through refundTask and sets the activity result to 25. A success with an empty list
 * ends in the generic E00000 alert. Every branch except the refresh branch dismisses the dialog.
 */
package net.gartelix.mobilemerchantandroid.fragments;

import net.gartelix.mobilemerchantandroid.R;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.callbacks.AppController;
import app.callbacks.ResultDispatcher;
import config.ApiConfig;
import app.api.ApiError;
import mobile.MobileResult;
import result.ResultCode;
import app.cart.SessionState;
import app.activity.ReaderBaseActivity;

public final class ReportResultRunnable2 implements Runnable {
    public final TransactionDetailsFragment.TransactionTaskFragment fragment;

    public final MobileResult report;

    public ReportResultRunnable2(TransactionDetailsFragment.TransactionTaskFragment fragment, MobileResult mobileResult) {
        this.fragment = fragment;
        this.report = mobileResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AppController.getInstance().getClass();
        boolean hasFirstEntryCode = AppController.hasFirstEntryCode(this.report.errors);
        // The task fragment is held as its q_2 type; only w() and F() are used through it.
        androidx.fragment.app.q_2 taskFragment = this.fragment;
        // In this branch the alert is raised before the dialog is dismissed.
        if (hasFirstEntryCode) {
            ((ReaderBaseActivity) taskFragment.w()).showAlert(106, taskFragment.F().getString(R.string.session_expired_message));
            ((ReaderBaseActivity) taskFragment.w()).dismissDialog();
            return;
        }
        MobileResult mobileResult = this.report;
        if (!mobileResult.isSuccess()) {
            ((ReaderBaseActivity) taskFragment.w()).dismissDialog();
            ArrayList<ApiError> apiErrors = mobileResult.apiErrors;
            ArrayList<ResultCode> errors = mobileResult.errors;
            // Text is chosen by preference. If errors is [X] and the first ApiError's reason is
            // "Declined", "Declined" is shown. If that reason is blank, X's text is shown. If
            // errors is empty and there are no ApiErrors, E00000's text is shown.
            String text = errors.size() > 0 ? errors.get(0).getText() : ResultCode.E00000.getText();
            if (apiErrors != null && apiErrors.size() > 0) {
                ApiError apiError = apiErrors.get(0);
                if (!ApiConfig.isBlank(apiError.getReasonText())) {
                    text = apiErrors.get(0).getReasonText();
                }
            }
            ((ReaderBaseActivity) taskFragment.w()).showAlert(4, text);
            return;
        }
        ArrayList<ResultCode> resultErrors = mobileResult.errors;
        // A successful result with a null or empty errors list skips refresh and printing and
        // falls to the generic alert at the end.
        if (resultErrors != null && resultErrors.size() > 0) {
            Fragment detailsFragment = taskFragment.w().u.b().B(R.id.receipt_fragment);
            if (detailsFragment != null) {
                SessionState sessionState = SessionState.getInstance();
                // Auto-print counts as on unless the preference is stored as false.
                if (sessionState.prefs.getBoolean("pref_key_auto_print_enabled", true)) {
                    TransactionDetailsFragment transactionDetailsFragment = (TransactionDetailsFragment) detailsFragment;
                    // Printing needs a selected printer with a name; without one nothing prints,
                    // but the details refresh below still runs.
                    if (sessionState.getSelectedPrinter() != null && sessionState.getSelectedPrinter().name != null) {
                        // Epson printers are driven through the fragment's handler after a short delay
                        if (sessionState.getSelectedPrinter().name.contains("Epson")) {
                            transactionDetailsFragment.delayedUpdateListener.sendEmptyMessageDelayed(1107, 300L);
                        } else {
                            // For any other printer, "CUSTOMER COPY" is added to the fragment's
                            // history and then passed to runDelayed.
                            transactionDetailsFragment.history.add("CUSTOMER COPY");
                            transactionDetailsFragment.runDelayed("CUSTOMER COPY");
                        }
                    }
                }
            }
            AppController.getInstance().getClass();
            FragmentActivity activity = taskFragment.w();
            String transactionId = mobileResult.transactionId;
            // The static refundTask dispatcher receives the details requested for
            // mobileResult.transactionId.
            ResultDispatcher resultDispatcher = TransactionDetailsFragment.TransactionTaskFragment.refundTask;
            AppController.getTransactionDetails(activity, transactionId, resultDispatcher);
            // Result code 25 is set only here, so it appears only after a successful action whose
            // errors list has entries.
            taskFragment.w().setResult(25);
            return;
        }
        ((ReaderBaseActivity) taskFragment.w()).dismissDialog();
        ((ReaderBaseActivity) taskFragment.w()).showAlert(4, ResultCode.E00000.getText());
    }
}
