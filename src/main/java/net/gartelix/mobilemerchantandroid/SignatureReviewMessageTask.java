/*
 * Runnable that casts the fragment's w() result to ReaderBaseActivity and shows the stored message
 * in a dialog with code 0; any exception, such as a failed cast or a null, is swallowed.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class SignatureReviewMessageTask implements Runnable {
    public final SignatureReviewActivity.SignatureTaskFragment activity;
    public final String message;

    public SignatureReviewMessageTask(SignatureReviewActivity.SignatureTaskFragment activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            ((ReaderBaseActivity) activity.w()).showMessageDialog(0, message);
        } catch (Exception ex) {
            // Ignore
        }
    }
}
