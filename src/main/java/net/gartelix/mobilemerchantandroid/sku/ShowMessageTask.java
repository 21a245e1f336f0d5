/*
 * Runnable holding one message, which it shows on the fragment's activity when run.
 */
package net.gartelix.mobilemerchantandroid.sku;

import app.activity.ReaderBaseActivity;

/**
 * Shows notice type 11 if the fragment is still attached.
 */
public final class ShowMessageTask implements Runnable {
    public final MainActivity.ResultTaskFragment fragment;
    public final String message;

    public ShowMessageTask(MainActivity.ResultTaskFragment fragment, String str) {
        this.fragment = fragment;
        this.message = str;
    }

    @Override
    public final void run() {
        MainActivity.ResultTaskFragment resultTaskFragment = this.fragment;
        ReaderBaseActivity activity = (ReaderBaseActivity) resultTaskFragment.w();
        // Only a null activity is skipped: there is no isFinishing check and no try/catch, so a
        // failure in showNotice propagates out of run.
        if (activity == null) {
            return;
        }
        activity.showNotice(11,
                this.message);
    }
}
