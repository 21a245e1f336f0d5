/*
 * Drives the maintenance web view in two steps. Mode 0 configures it with a JavaScript bridge and
 * with chrome and page clients. Mode 1, or any other value, clears the cache and loads the
 * maintenance page. Loading before configuring would run the page without JavaScript or the
 * bridge.
 */
package app.cart2;

import screens.MaintenanceChromeClient;
import app.activity.PageLoadClient;
import app.callbacks.AppController;

import app.adapter.DialogBuilder;

import env.Environment2;

import app.widget.NetworkException;

import net.gartelix.mobilemerchantandroid.sku.MaintenanceActivity;

public final class MaintenanceWebTask implements Runnable {
    public final int mode;
    public final MaintenanceActivity activity;

    public MaintenanceWebTask(MaintenanceActivity maintenanceActivity, int i) {
        this.mode = i;
        this.activity = maintenanceActivity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        MaintenanceActivity activity = this.activity;
        switch(mode) {
            case 0: {
                // Set up the web view; the page itself is loaded by the other mode
                activity.webView.addJavascriptInterface(new NetworkException(activity, activity, 20), "JSToAndroidInterface");
                activity.webView.getSettings().setJavaScriptEnabled(true);
                activity.webView.getSettings().setDomStorageEnabled(true);
                activity.webView.getSettings().setAllowFileAccess(true);
                activity.webView.setWebChromeClient(new MaintenanceChromeClient(this, 1));
                // 33554432 is View.SCROLLBARS_OUTSIDE_OVERLAY.
                activity.webView.setScrollBarStyle(33554432);
                DialogBuilder adapterDialogBuilder = new androidx.fragment.app.l_2(activity).a();
                // 1 is MIXED_CONTENT_NEVER_ALLOW.
                activity.webView.getSettings().setMixedContentMode(1);
                // Layer type 2 is View.LAYER_TYPE_HARDWARE.
                activity.webView.setLayerType(2, null);
                activity.webView.setWebViewClient(new PageLoadClient(this, adapterDialogBuilder, 1));
                return;
            }
            default: {
                activity.webView.clearCache(true);
                // Only the production environment loads the live host; every other environment
                // loads the sandbox page.
                boolean isLive = AppController.environment == Environment2.PRODUCTION;
                if (isLive) {
                    activity.webView.loadUrl("https://account.examplepay.example/store/admin/index.html#/maintenance");
                } else {
                    activity.webView.loadUrl("https://sandbox.examplepay.example/store/admin/index.html#/maintenance");
                }
                return;
            }
        }
    }
}
