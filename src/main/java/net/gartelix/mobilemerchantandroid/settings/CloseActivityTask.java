package net.gartelix.mobilemerchantandroid.settings;

import app.activity.ReaderBaseActivity;

/**
 * Unlike FinishActivityTask there is no check here; the fragment must still be attached to an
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
        ((ReaderBaseActivity) owner.getActivity()).restartApplication();
        owner.getActivity().finish();
    }
}
