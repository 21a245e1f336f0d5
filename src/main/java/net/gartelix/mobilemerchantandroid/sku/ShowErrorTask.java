/*
 * Runnable that shows a type 7 notice on the fragment's activity, skipping activities that are
 * gone or finishing.
 */
package net.gartelix.mobilemerchantandroid.sku;

import app.activity.ReaderBaseActivity;

public final class ShowErrorTask implements Runnable {
    public final MainActivity.CartTaskFragment fragment;
    public final String message;

    public ShowErrorTask(MainActivity.CartTaskFragment cartTaskFragment, String str) {
        this.fragment = cartTaskFragment;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReaderBaseActivity activity = (ReaderBaseActivity) this.fragment.w();

        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Any exception from showNotice is swallowed, so the notice is dropped rather than thrown
        // out of run.
        try {
            activity.showNotice(7, this.message);
        } catch (Exception unused) {
        }
    }
}
