/*
 * Runnable that handles an AimResult for the signature fragment. It first dismisses dialogs and,
 * if SessionState is busy, hands a LoginActivity intent to sh.q0. A successful result then passes
 * a PurchaseCompleteActivty intent carrying the result under MOBILE_RESULT to q0 and stores the
 * captured signature bitmap in the current order. A failure shows a session-expired alert, the
 * first API error's reason, or a generic transaction-failed message.
 */
package net.gartelix.mobilemerchantandroid;

import android.content.Intent;
import android.graphics.Bitmap;

import java.util.ArrayList;

import app.activity.ReaderBaseActivity;
import app.cart.SessionState;
import app.api.ApiError;
import result.ResultCode;
import net.gartelix.mobilemerchantandroid.customui.SignatureCaptureView;

public final class PurchaseResultRunnable implements Runnable {

    public final SignatureReviewActivity.SignatureTaskFragment host;
    public final aim.AimResult result;

    public PurchaseResultRunnable(SignatureReviewActivity.SignatureTaskFragment sh, aim.AimResult r) {
        host = sh;
        result = r;
    }

    @Override
    public void run() {
        SignatureReviewActivity.SignatureTaskFragment sh = host;
        // The host activity may already be detached or closing, so dialog work is skipped in that
        // case; the result branch below still runs but starts or shows nothing without an activity.
        if ((sh.w() != null) && !sh.w().isFinishing()) {
            // For a busy session, the SignatureReviewActivity dialog is dismissed and the
            // LoginActivity intent is handed to q0, before the general dismissal below.
            if (SessionState.getInstance().busy) {
                ((SignatureReviewActivity) sh.w()).dismissDialog();
                Intent i = new Intent((SignatureReviewActivity) sh.w(), LoginActivity.class);
                sh.q0(i);
            }
            ((ReaderBaseActivity) sh.w()).dismissDialog();
        }
        aim.AimResult r = result;
        // The result branch runs even when the guard above was false; on success the intent is
        // handed to q0 only when sh.w() is non-null.
        if (r.isSuccessful()) {
            Intent newIntent = new Intent(AnetApplication.appContext, PurchaseCompleteActivty.class);
            newIntent.putExtra("MOBILE_RESULT", r);
            newIntent.addFlags(67108864);
            if (sh.w() != null) {
                sh.q0(newIntent);
                sh.w().overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
            }
            // Signature capture runs after the intent is handed on, and any exception, such as
            // from a null sh.w() or a missing view, is caught. A null bitmap leaves the stored
            // signature unchanged.
            try {
                Bitmap signatureBitmap = ((SignatureCaptureView) sh.w().findViewById(R.id.signCaptureView)).captureBitmap();
                if (signatureBitmap != null) {
                    SessionState.getInstance().currentOrder.signature = signatureBitmap;
                }
            } catch (Exception e) {
            }
        } else if (sh.w() != null) {
            ArrayList<?> resultCodes = r.resultCodes;

            String title;

            // Session expiry is detected only when the first result code compares equal to E00007;
            // later codes are not checked.
            if (resultCodes != null && resultCodes.size() > 0 && resultCodes.get(0) != null && ((ResultCode) resultCodes.get(0)).compareTo(ResultCode.E00007) == 0) {
                ((ReaderBaseActivity) sh.w()).showAlert(106, sh.F().getString(R.string.session_expired_message));
            } else {
                ArrayList<?> apiErrors = r.apiErrors;
                // The first API error's reason is used only if StringValidator.isEmpty reports it
                // non-empty; the ok_label string serves as the title.
                if (apiErrors != null && apiErrors.size() > 0 && !util.StringValidator.isEmpty(((ApiError) apiErrors.get(0)).getReasonText())) {
                    title = sh.F().getString(R.string.ok_label);
                    String message = ((ApiError) apiErrors.get(0)).getReasonText();
                    String okButton = sh.F().getString(R.string.ok_button);
                    ((ReaderBaseActivity) sh.w()).showAlertDialog(5, message, title, okButton, R.drawable.ic_alert_error);
                } else if ((sh.w() != null) && !((ReaderBaseActivity) sh.w()).isFinishing()) {
                    title = sh.F().getString(R.string.ok_label);
                    String message = sh.F().getString(R.string.transaction_failed_message);
                    String okButton = sh.F().getString(R.string.ok_button);
                    ((ReaderBaseActivity) sh.w()).showAlertDialog(5, message, title, okButton, R.drawable.ic_alert_error);
                }
            }
        }
    }
}
