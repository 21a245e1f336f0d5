package net.gartelix.mobilemerchantandroid.settings;

import app.activity.ReaderBaseActivity;

/**
 * Like FinishActivityTask, this does nothing if the fragment is no longer attached to an
 * activity when this runs.
 */
public final class CloseActivityTask implements Runnable {
    public final NewSettingsActivity.LogoutFragment fragment;

    public CloseActivityTask(NewSettingsActivity.LogoutFragment f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        NewSettingsActivity.LogoutFragment owner = this.fragment;
        android.app.Activity activity = owner.getActivity();
        if (activity == null) {
            return;
        }
        ((ReaderBaseActivity) activity).restartApplication();
        activity.finish();
    }
}
