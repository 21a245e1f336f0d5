/*
 * Saves or restores the maintenance activity's web view state in the given Bundle: mode 0 restores
 * from it, and any other mode saves into it.
 */
package app.cart2;

import android.os.Bundle;

import net.gartelix.mobilemerchantandroid.sku.MaintenanceActivity;

public final class WebViewStateTask implements Runnable {
    public final int mode;
    public final MaintenanceActivity activity;
    public final Bundle state;

    public WebViewStateTask(MaintenanceActivity activity, Bundle bundle, int i) {
        this.mode = i;
        this.activity = activity;
        this.state = bundle;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Bundle state = this.state;
        MaintenanceActivity activity = this.activity;
        switch(mode) {
            case 0: {
                activity.webView.restoreState(state);
                return;
            }
            default: {
                // The Bundle is filled in place, so the same instance must be kept to restore from
                // later.
                activity.webView.saveState(state);
                return;
            }
        }
    }
}
