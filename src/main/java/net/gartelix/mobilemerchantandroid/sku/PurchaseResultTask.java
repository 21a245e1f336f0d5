/*
 * Runnable that presents the outcome of a mobile payment. A successful MobileResult opens
 * PurchaseCompleteActivty with the result attached and saves any captured signature on the current
 * order. A failure shows either an alert for result code E00007, or a choice dialog with the first
 * reason text or the card decline message.
 */
package net.gartelix.mobilemerchantandroid.sku;

import app.api.ApiError;

import app.activity.ReaderBaseActivity;

import app.cart.SessionState;

import result.ResultCode;

import mobile.MobileResult;

import android.content.Intent;
import android.graphics.Bitmap;

import net.gartelix.mobilemerchantandroid.AnetApplication;
import net.gartelix.mobilemerchantandroid.PurchaseCompleteActivty;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.customui.SignatureCaptureView;

import config.ApiConfig;

public final class PurchaseResultTask implements Runnable {
    public final MainActivity.ResultTaskFragment fragment;
    public final MobileResult result;

    public PurchaseResultTask(MainActivity.ResultTaskFragment resultTaskFragment, MobileResult mobileResult) {
        this.fragment = resultTaskFragment;
        this.result = mobileResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity.ResultTaskFragment responseResultTask = this.fragment;
        ReaderBaseActivity activity = (ReaderBaseActivity) responseResultTask.w();
        if (activity == null) {
            return;
        }
        activity.hideProgress();
        MobileResult mobileResult = this.result;
        if (mobileResult.isSuccessful()) {
            Intent intent = new Intent(
                    AnetApplication.appContext,
                    PurchaseCompleteActivty.class);
            intent.putExtra("MOBILE_RESULT", mobileResult);
            // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
            intent.addFlags(67108864);
            responseResultTask.q0(intent);
            responseResultTask.w().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            // The signature is read after the intent is handed to q0. If capture_sig_view is
            // absent, findViewById gives null and the resulting exception is swallowed, so no
            // signature is stored. A null bitmap keeps whatever signature the order already holds.
            try {
                SignatureCaptureView signatureCaptureView = responseResultTask.w().findViewById(R.id.capture_sig_view);
                Bitmap signatureBitmap = signatureCaptureView.captureBitmap();
                if (signatureBitmap != null) {
                    SessionState.getInstance().currentOrder.signature = signatureBitmap;
                }
            } catch (Exception unused) {
            }

        } else if (mobileResult.resultCodes == null || mobileResult.resultCodes.size() <= 0 || mobileResult.resultCodes.get(0) == null || ((ResultCode) mobileResult.resultCodes.get(0)).compareTo(ResultCode.E00007) != 0) {
            // No reasons, or a blank first reason text, selects the generic card_decline_message.
            if (mobileResult.reasons == null || mobileResult.reasons.size() <= 0 || ApiConfig.isBlank(((ApiError) mobileResult.reasons.get(0)).getReasonText())) {
                ((ReaderBaseActivity) responseResultTask.w()).showChoiceDialog(18, responseResultTask.F().getString(R.string.card_decline_message), responseResultTask.F().getString(R.string.ok), responseResultTask.F().getString(R.string.cancel_button), R.drawable.dialog_default);
            } else {
                ((ReaderBaseActivity) responseResultTask.w()).showChoiceDialog(18, ((ApiError) mobileResult.reasons.get(0)).getReasonText(), responseResultTask.F().getString(R.string.ok), responseResultTask.F().getString(R.string.cancel_button), R.drawable.dialog_default);
            }
        } else {
            ((ReaderBaseActivity) responseResultTask.w()).showAlert(106, responseResultTask.F().getString(R.string.f5));
        }
    }
}
