package app.activity;

import android.content.DialogInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.adapter.DialogBuilder;
import app.cart2.MaintenanceDialogListener;
import app.cart2.MaintenanceWebTask;
import net.gartelix.mobilemerchantandroid.sku.MaintenanceActivity;

/**
 * Web view client of the maintenance page: closes the loading dialog when the page is loaded,
 * and on a load error offers Retry (reload) or Cancel (close the screen) in errorDialog.
 */
public final class PageLoadClient extends WebViewClient {
    /**
     * Always a MaintenanceWebTask, the only type the constructor takes; activity() relies on this
     * cast.
     */
    public final Object target;
    public final DialogBuilder errorDialog;
    public final int mode;

    public PageLoadClient(MaintenanceWebTask target, DialogBuilder errorDialog, int mode) {
        this.target = target;
        this.errorDialog = errorDialog;
        this.mode = mode;
    }

    private MaintenanceActivity activity() {
        return ((MaintenanceWebTask) target).activity;
    }

    /**
     * Both this and the error path check loadingDialog for null and for showing, since either can
     * run first or more than once.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        MaintenanceActivity activity = activity();
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // A null request counts as a failure of the page itself.
        super.onReceivedError(view, request, error);
        // Only a failure of the page itself counts; a missing image or script does not.
        if (request != null && !request.isForMainFrame()) {
            return;
        }
        MaintenanceActivity activity = activity();
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        // A finishing screen gets no dialog, and a second page error while it is up neither shows
        // it again nor resets its buttons.
        if (activity.isFinishing() || errorDialog.isShowing()) {
            return;
        }
        errorDialog.setTitle("Maintenance");
        errorDialog.dialog.setMessage("The page could not be loaded. Please check the network connection.");
        // Not cancelable, so Retry or Cancel is the only way out.
        errorDialog.setCancelable(false);
        errorDialog.dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry", new MaintenanceDialogListener(this, 0));
        errorDialog.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new MaintenanceDialogListener(this, 1));
        errorDialog.show();
    }
}
