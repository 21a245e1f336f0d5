/*
 * Shows the bundled license page in a non-cancelable AlertDialog with a title, an icon and one OK
 * button. The page loads into a WebView with plugins, file access, JavaScript and network loads
 * switched off. A BlockingWebViewClient created with 1 and this fragment is attached before the
 * load.
 */
package app.dialogs;

import net.gartelix.mobilemerchantandroid.R;
import app.activity.BlockingWebViewClient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ContextThemeWrapper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import app.allreceipts.login.DialogButtonListener;
import net.gartelix.mobilemerchantandroid.AnetApplication;

public class LicenseDialogFragment extends DialogFragment {
	
	/**
	 * Instantiates a new license dialog fragment.
	 */
	public LicenseDialogFragment() {
	}
	
	/* (non-Javadoc)
	 * @see androidx.fragment.app.DialogFragment#t0()
	 */
	@Override
	public Dialog t0() {
		if (l.getInt("id") != 0)
			l.getInt("id");
				
		if (l.getInt("WEBVIEW_RESOURCE_ID") != 0)
			l.getInt("WEBVIEW_RESOURCE_ID");
					
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(w(), android.R.style.Theme_Holo_Light_Dialog));
		builder.setCancelable(false);
		builder.setTitle(AnetApplication.appContext.getResources().getString(R.string.license_dialog_title));
		
		WebView webView = new WebView(w());
		// Padding is given in raw pixels, not density-independent units.
		webView.setPadding(15, 15, 15, 15);
		builder.setView(webView);
		
		DialogButtonListener dialogListener = new DialogButtonListener(8, this);
 		
 		webView.setWebViewClient(new BlockingWebViewClient(1, this));
 		
 		WebSettings webSettings = webView.getSettings();
 		
 		webSettings.setPluginState(WebSettings.PluginState.OFF);
 		webSettings.setAllowFileAccess(false);
 		webSettings.setJavaScriptEnabled(false);
 		webSettings.setBlockNetworkLoads(true);
 		
 		// android_asset URLs still load with file access disabled, so the page shows despite the
 		// setting above.
 		webView.loadUrl("file:///android_asset/licenseutf8.htm");
 		
 		// This listener is the DialogButtonListener imported from the login package, not the one
 		// in this package.
 		builder.setNeutralButton(AnetApplication.appContext.getResources().getString(R.string.ok_label), dialogListener);
 		builder.setIcon(AnetApplication.appContext.getResources().getDrawable(R.drawable.ic_dialog_license));
 		
 		return builder.create();
	}
	
}
