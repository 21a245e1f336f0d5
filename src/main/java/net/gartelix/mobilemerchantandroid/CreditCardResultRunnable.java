/*
 * Acts on an AimResult after dismissing the host activity's dialog, and does nothing if host.w()
 * is null. An approved result opens PurchaseCompleteActivty with the result as the MOBILE_RESULT
 * extra, then saves the viewSignature bitmap as the order's receipt image in SessionState.
 * Otherwise it shows an alert with 106 and session_expired for a first result code of E00007.
 * Failing that, it shows the first API error's reason text, or msggeneral, titled ermsgtitle with
 * 8.
 */
package net.gartelix.mobilemerchantandroid;

import android.content.Intent;
import android.graphics.Bitmap;

import aim.AimResult;
import net.gartelix.mobilemerchantandroid.customui.SignatureCaptureView;
import result.ResultCode;
import app.cart.SessionState;
import app.activity.ReaderBaseActivity;
import util.StringValidator;

public final class CreditCardResultRunnable implements Runnable {
    public final CreditCardInfoActivity.CardTaskFragment host;
    public final AimResult result;

    public CreditCardResultRunnable(CreditCardInfoActivity.CardTaskFragment host, AimResult result) {
        this.host = host;
        this.result = result;
    }

    @Override
    public final void run() {
        // If there is no object from host.w(), the method returns before anything, including the
        // dialog dismissal.
        if (this.host.w() == null) {
            return;
        }
        ((ReaderBaseActivity) this.host.w()).dismissDialog();
        // The checks run in this order. Each one guards against null and empty lists before
        // reading element 0, so a result with no codes and no errors ends at msggeneral.
        if (this.result.isApproved()) {
            Intent receiptIntent = new Intent(AnetApplication.appContext, PurchaseCompleteActivty.class);
            receiptIntent.putExtra("MOBILE_RESULT", this.result);
            receiptIntent.addFlags(67108864);
            this.host.q0(receiptIntent);
            this.host.w().overridePendingTransition(R.anim.screen_enter,
                    R.anim.screen_exit);
            // This runs after the receipt screen is launched. Any exception, for example when
            // viewSignature is missing or is not a SignatureCaptureView, is swallowed.
            try {
                Bitmap captured = ((SignatureCaptureView) this.host.w()
                        .findViewById(R.id.viewSignature)).captureBitmap();
                // A null bitmap keeps any receipt image already stored for the order.
                if (captured != null) {
                    SessionState.getInstance().currentOrder.receiptImage = captured;
                }
            } catch (Exception e) {
            }
        } else if (this.result.resultCodes != null &&
                this.result.resultCodes.size() > 0 && this.result.resultCodes.get(0) != null &&
                this.result.resultCodes.get(0).compareTo(ResultCode.E00007) == 0) {
            ((ReaderBaseActivity) this.host.w()).showAlert(106,
                    this.host.F().getString(R.string.session_expired));
        } else if (this.result.apiErrors != null && this.result.apiErrors.size() > 0 &&
                !StringValidator.isBlank(this.result.apiErrors.get(0).getReasonText())) {
            ((ReaderBaseActivity) this.host.w()).showAlertDialog(8,
                    this.result.apiErrors.get(0).getReasonText(),
                    this.host.F().getString(R.string.ermsgtitle),
                    this.host.F().getString(R.string.screenlockclose),
                    R.drawable.ic_device_access_secure);
        } else {
            ((ReaderBaseActivity) this.host.w()).showAlertDialog(8,
                    this.host.F().getString(R.string.msggeneral),
                    this.host.F().getString(R.string.ermsgtitle),
                    this.host.F().getString(R.string.screenlockclose),
                    R.drawable.ic_device_access_secure);
        }
    }
}
