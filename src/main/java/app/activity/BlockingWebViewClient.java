/*
 * Makes a WebView ignore every link it is asked to follow: shouldOverrideUrlLoading always returns
 * true and loads nothing, so the page stays where it is.
 */
package app.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class BlockingWebViewClient extends WebViewClient {
    public final Object target;

    public BlockingWebViewClient(int variant, Object target) {
        this.target = target;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return true;
    }
}
