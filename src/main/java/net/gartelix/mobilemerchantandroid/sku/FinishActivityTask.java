package net.gartelix.mobilemerchantandroid.sku;

import app.activity.ReaderBaseActivity;

/**
 * Closes the host activity; beforeFinish runs first.
 */
public final class FinishActivityTask implements Runnable {
    public final MainActivity.CartTaskFragment fragment;

    public FinishActivityTask(MainActivity.CartTaskFragment cartTaskFragment) {
        this.fragment = cartTaskFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {

        MainActivity.CartTaskFragment host = this.fragment;
        // No null check: it throws if the fragment has been detached.
        ReaderBaseActivity activity = (ReaderBaseActivity) host.w();
        activity.beforeFinish();
        host.w().finish();
    }
}
