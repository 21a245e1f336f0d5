package net.gartelix.mobilemerchantandroid;

import android.content.Intent;

import app.activity.ReaderBaseActivity;
import app.cart.SessionState;

/**
 * Runnable bound to a logout fragment; it either returns to login or restarts the app, depending
 * on the session's busy flag.
 */
public final class SessionCheckRunnable implements Runnable
{
    public final SignatureReviewActivity.LogoutFragment fragment;

    public SessionCheckRunnable(SignatureReviewActivity.LogoutFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void run()
    {
        // Skip the work when the fragment has no host or the host is already finishing, so no
        // dialog or activity is started from a dying screen.
        if (fragment.w() != null && !fragment.w().isFinishing()) {
            if (SessionState.getInstance().busy) {
                // The host is cast to SignatureReviewActivity here but only to ReaderBaseActivity
                // below, so the busy branch requires that specific host.
                SignatureReviewActivity signatureReviewActivity = (SignatureReviewActivity)fragment.w();
                signatureReviewActivity.dismissDialog();
                fragment.q0(new Intent(signatureReviewActivity, LoginActivity.class));
                return;
            }
            ((ReaderBaseActivity) fragment.w()).restartApplication();
            fragment.w().finish();
        }
    }
}
