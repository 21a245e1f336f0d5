package net.gartelix.mobilemerchantandroid;

import android.content.Intent;

import activity.BaseActivity2;
import app.cart.SessionState;

/**
 * Runnable bound to a logout fragment; it either returns to login or restarts the app, depending
 * on the session's logErrors flag.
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
            if (SessionState.getInstance().logErrors) {
                // The host is cast to SignatureReviewActivity here but only to BaseActivity2
                // below, so the logErrors branch requires that specific host.
                SignatureReviewActivity signatureReviewActivity = (SignatureReviewActivity)fragment.w();
                signatureReviewActivity.dismissDialog();
                fragment.q0(new Intent(signatureReviewActivity, LoginActivity.class));
                return;
            }
            ((BaseActivity2) fragment.w()).restartApplication();
            fragment.w().finish();
        }
    }
}
