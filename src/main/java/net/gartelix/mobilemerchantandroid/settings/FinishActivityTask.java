/*
 * Runnable that restarts the application through the logout fragment's host activity and then
 * finishes that activity, doing neither when the fragment is detached or its activity is already
 * finishing.
 */
package net.gartelix.mobilemerchantandroid.settings;

import app.activity.ReaderBaseActivity;

public final class FinishActivityTask implements Runnable {
    public final NewSettingsActivity.LogoutFragment fragment;

    public FinishActivityTask(NewSettingsActivity.LogoutFragment f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        NewSettingsActivity.LogoutFragment owner = this.fragment;
        if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
            ((ReaderBaseActivity) owner.getActivity()).restartApplication();
            owner.getActivity().finish();
        }

    }
}
