/*
 * Shows the stored message through ReaderBaseActivity.showMessageDialog with 0 as the first
 * argument. It does nothing when host.w() yields null.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class CreditCardMessageRunnable implements Runnable {
    public final CreditCardInfoActivity.CardTaskFragment host;
    public final String message;

    public CreditCardMessageRunnable(CreditCardInfoActivity.CardTaskFragment host, String message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public final void run() {
        if (this.host.w() == null) {
            return;
        }
        ((ReaderBaseActivity) this.host.w()).showMessageDialog(0, this.message);
    }
}
