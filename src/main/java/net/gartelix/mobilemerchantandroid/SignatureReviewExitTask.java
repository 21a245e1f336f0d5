package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

/**
 * Restarts the application and closes the activity hosting the logout fragment.
 */
public final class SignatureReviewExitTask implements Runnable{
    public final SignatureReviewActivity.LogoutFragment activity;

    /**
     * Holds the fragment whose host activity is restarted and then closed.
     */
    public SignatureReviewExitTask(SignatureReviewActivity.LogoutFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((ReaderBaseActivity) activity.w()).restartApplication();
        activity.w().finish();
    }
}
