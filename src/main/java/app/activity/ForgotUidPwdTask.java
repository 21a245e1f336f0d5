package app.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.callbacks.AppController;
import env.Environment2;
import net.gartelix.mobilemerchantandroid.ForgotUidPwdActivity;

/**
 * Runs on the UI thread for the recovery screen. Mode 0 sets up the web view (JavaScript and DOM
 * storage on; the progress dialog closes when a page is loaded); mode 1 loads the recovery page
 * for the requested type, "USER_ID" or "PASSWORD", of the current environment.
 */
public final class ForgotUidPwdTask implements Runnable {
    public final ForgotUidPwdActivity activity;
    public final int mode;

    public ForgotUidPwdTask(ForgotUidPwdActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        final ForgotUidPwdActivity a = this.activity;
        switch (mode) {
            case 0:
                a.webView.getSettings().setJavaScriptEnabled(true);
                a.webView.getSettings().setDomStorageEnabled(true);
                a.webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // 102 closes the progress dialog once each page has loaded.
                        a.handler.sendEmptyMessage(102);
                    }
                });
                return;
            // Every mode other than 0 loads the page.
            default: {
                // Any environment other than PRODUCTION uses the sandbox host.
                String host = AppController.environment == Environment2.PRODUCTION
                        ? "https://account.examplepay.example" : "https://sandbox.examplepay.example";
                // Any other type, null included, opens the user id page.
                String page = "PASSWORD".equals(a.recoveryType) ? "/ui/forgotpassword" : "/ui/forgotuserid";
                a.webView.loadUrl(host + page);
                return;
            }
        }
    }
}
