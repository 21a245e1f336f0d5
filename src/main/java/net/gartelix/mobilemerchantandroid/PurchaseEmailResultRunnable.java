/*
 * Reports the outcome of emailing a receipt. It does nothing when host.w() is null, and otherwise
 * dismisses that activity's dialog first. Alerts use 9 as the first argument, except session
 * expiry, which uses 106.
 */
package net.gartelix.mobilemerchantandroid;

import email.EmailResponse;
import result.ResultCode;
import app.activity.ReaderBaseActivity;

public final class PurchaseEmailResultRunnable implements Runnable {
    public final PurchaseCompleteActivty.TaskFragment host;
    public final EmailResponse response;

    public PurchaseEmailResultRunnable(PurchaseCompleteActivty.TaskFragment host, EmailResponse response) {
        this.host = host;
        this.response = response;
    }

    @Override
    public final void run() {
        if (this.host.w() == null) {
            return;
        }
        ((ReaderBaseActivity) this.host.w()).dismissDialog();
        // For a success response: no result codes shows E00000's text, a first code of E00007
        // shows session_expired, and any other first code, null included, hides the keyboard and
        // shows msgtransactionsuccessemail. A failed response shows the first code's text, or
        // E00000's text when there is none.
        if (this.response.isSuccess()) {
            if (this.response.resultCodes == null ||
                    this.response.resultCodes.size() <= 0) {
                ((ReaderBaseActivity) this.host.w()).showAlert(9, ResultCode.E00000.getText());
            } else if (this.response.resultCodes.get(0) == null ||
                    this.response.resultCodes.get(0).compareTo(ResultCode.E00007) != 0) {
                ((ReaderBaseActivity) this.host.w()).hideKeyboard();
                ((ReaderBaseActivity) this.host.w()).showAlert(9,
                        this.host.F().getString(R.string.msgtransactionsuccessemail));
            } else {
                ((ReaderBaseActivity) this.host.w()).showAlert(106,
                        this.host.F().getString(R.string.session_expired));
            }
        } else {
            ((ReaderBaseActivity) this.host.w()).showAlert(9,
                    this.response.resultCodes != null && this.response.resultCodes.size() > 0
                            && this.response.resultCodes.get(0) != null ? this.response.resultCodes.get(0).getText() :
                            ResultCode.E00000.getText());
        }
    }
}
