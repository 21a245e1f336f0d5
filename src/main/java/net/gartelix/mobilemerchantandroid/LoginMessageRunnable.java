/*
 * Shows the stored message with 0 as the first argument, but only while host.w() is non-null and
 * that ReaderBaseActivity is not finishing.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class LoginMessageRunnable implements Runnable {
    public final LoginActivity.AuthTaskFragment host;
    public final String message;

    public LoginMessageRunnable(LoginActivity.AuthTaskFragment host, String message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public final void run() {
        if (this.host.w() != null && !((ReaderBaseActivity) this.host.w()).isFinishing()) {
            ((ReaderBaseActivity) this.host.w()).showMessageDialog(0, this.message);
        }
    }
}
