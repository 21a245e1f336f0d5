/*
 * Shows a message dialog with 988 as the first argument, but only while host.w() is non-null and
 * that ReaderBaseActivity is not finishing.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class CreditCardErrorRunnable implements Runnable {
    public final CreditCardInfoActivity.LogoutRetainFragment host;
    public final String message;

    public CreditCardErrorRunnable(CreditCardInfoActivity.LogoutRetainFragment host, String message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public final void run() {
        if (this.host.w() != null && !((ReaderBaseActivity) this.host.w()).isFinishing()) {
            // Any exception thrown while showing the dialog is dropped without a trace.
            try {
                ((ReaderBaseActivity) this.host.w()).showMessageDialog(988, this.message);
            } catch (Exception e) {
            }
        }
    }
}
