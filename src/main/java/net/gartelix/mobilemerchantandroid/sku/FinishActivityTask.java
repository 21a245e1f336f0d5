/*
 * Runnable that closes the fragment's activity, calling its beforeFinish hook and then finish;
 * when w() yields null the task does nothing.
 */
package net.gartelix.mobilemerchantandroid.sku;

import app.activity.ReaderBaseActivity;

public final class FinishActivityTask implements Runnable {
    public final MainActivity.CartTaskFragment fragment;

    public FinishActivityTask(MainActivity.CartTaskFragment cartTaskFragment) {
        this.fragment = cartTaskFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {

        MainActivity.CartTaskFragment host = this.fragment;
        ReaderBaseActivity activity = (ReaderBaseActivity) host.w();
        if (activity == null) {
            return;
        }
        activity.beforeFinish();
        host.w().finish();
    }
}
