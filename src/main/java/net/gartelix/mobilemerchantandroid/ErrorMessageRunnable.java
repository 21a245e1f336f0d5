/*
 * Shows message dialog 7 on the activity hosting a logout fragment. It does nothing when the
 * fragment has no host or the host is finishing.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class ErrorMessageRunnable implements Runnable
{
    public final SignatureReviewActivity.LogoutFragment fragment;
    public final String message;

    public ErrorMessageRunnable(SignatureReviewActivity.LogoutFragment fragment, String message)
    {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public final void run()
    {
        // The host is cast to ReaderBaseActivity, so the fragment must sit in such an activity.
        ReaderBaseActivity baseActivity2 = (ReaderBaseActivity)fragment.w();
        if (baseActivity2 == null || baseActivity2.isFinishing())
            return;
        try
        {
            baseActivity2.showMessageDialog(7, message);
            return;
        }
        catch (Exception e2)
        {
            return;
        }
    }
}
