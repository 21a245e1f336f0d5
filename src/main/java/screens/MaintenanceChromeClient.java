package screens;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.cart2.MaintenanceWebTask;
import net.gartelix.mobilemerchantandroid.sku.MaintenanceActivity;

/**
 * Chrome client of the maintenance page: the loading dialog closes once the page is complete.
 */
public final class MaintenanceChromeClient extends WebChromeClient {
    public final MaintenanceWebTask task;
    public final int mode;

    public MaintenanceChromeClient(MaintenanceWebTask task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        MaintenanceActivity activity = task.activity;
        if (newProgress >= 100 && activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
