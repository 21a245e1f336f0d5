/*
 * Acts on an AimResult after dismissing the host activity's dialog. An approved result opens
 * PurchaseCompleteActivty with the result as the MOBILE_RESULT extra, then stores the bitmap from
 * the viewSignature view as the current order's receipt image in SessionState. A rejected result
 * shows an alert with 106 and session_expired when its first result code is E00007. Otherwise it
 * shows the first API error's reason text, or msggeneral, both titled ermsgtitle and sent with 18.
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

public final class AddItemResultRunnable implements Runnable {
    public final AddItemActivity.CardTaskFragment host;
    public final AimResult result;

    public AddItemResultRunnable(AddItemActivity.CardTaskFragment host, AimResult result) {
        this.host = host;
        this.result = result;
    }

    @Override
    public final void run() {
        ((ReaderBaseActivity) this.host.w()).dismissDialog();
        // The checks run in this order. Each one guards against null and empty lists before
        // reading element 0, so a result with no codes and no errors falls through to msggeneral.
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
                // A null bitmap leaves any receipt image already stored for the order untouched.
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
            ((ReaderBaseActivity) this.host.w()).showAlertDialog(18,
                    this.result.apiErrors.get(0).getReasonText(),
                    this.host.F().getString(R.string.ermsgtitle),
                    this.host.F().getString(R.string.screenlockclose),
                    R.drawable.ic_device_access_secure);
        } else {
            ((ReaderBaseActivity) this.host.w()).showAlertDialog(18,
                    this.host.F().getString(R.string.msggeneral),
                    this.host.F().getString(R.string.ermsgtitle),
                    this.host.F().getString(R.string.screenlockclose),
                    R.drawable.ic_device_access_secure);
        }
    }
}
