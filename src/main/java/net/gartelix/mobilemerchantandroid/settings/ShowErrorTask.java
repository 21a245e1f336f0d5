/*
 * Runnable that shows an error dialog on the logout fragment's host activity, passing 7 and the
 * stored message to showMessageDialog, but only while the fragment is attached and that activity
 * is not finishing.
 */
package net.gartelix.mobilemerchantandroid.settings;

import app.activity.ReaderBaseActivity;

public final class ShowErrorTask implements Runnable {
    public final NewSettingsActivity.LogoutFragment fragment;
    public final String message;

    public ShowErrorTask(NewSettingsActivity.LogoutFragment f, String msg) {
        this.fragment = f;
        this.message = msg;
    }

    @Override
    public final void run() {
        NewSettingsActivity.LogoutFragment owner = this.fragment;
        if ((ReaderBaseActivity) owner.getActivity() != null && !((ReaderBaseActivity) owner.getActivity()).isFinishing()) {
            ((ReaderBaseActivity) owner.getActivity()).showMessageDialog(7, this.message);
        }

    }
}
