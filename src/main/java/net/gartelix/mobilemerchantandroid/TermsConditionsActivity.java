/*
 * Shows the bundled license page licenseutf8.htm from the app assets in a WebView, between accept
 * and decline buttons served by one ActionClickListener built with code 16. The WebView uses a
 * BlockingWebViewClient. Its settings switch off plugins, file access, JavaScript and network
 * loads before the page is loaded.
 */
package net.gartelix.mobilemerchantandroid;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import app.activity.BlockingWebViewClient;
import app.activity.ReaderBaseActivity;
import app.adapter.ActionClickListener;

/*
 * 'Terms & Conditions' screen. 
 */
public class TermsConditionsActivity extends ReaderBaseActivity {

	public Button 	acceptButton;
	public Button 	declineButton;
	public WebView 	licenseView;

	/**
	 * One listener instance handles both buttons.
	 */
	public final ActionClickListener clickListener = new ActionClickListener(16, TermsConditionsActivity.this);

	public TermsConditionsActivity activity;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_terms_conditions);

		acceptButton  = findViewById(R.id.button_accept);
		declineButton = findViewById(R.id.button_decline);
		acceptButton.setOnClickListener(clickListener);
		declineButton.setOnClickListener(clickListener);
		licenseView   = findViewById(R.id.view_license);
		licenseView.setWebViewClient(new BlockingWebViewClient(0, this));
		
		// These settings are applied before loadUrl, so the license page is rendered with plugins,
		// JavaScript, file access and network loads already off.
		WebSettings webSettings = licenseView.getSettings();
	    webSettings.setPluginState(WebSettings.PluginState.OFF);
	    webSettings.setAllowFileAccess(false);
	    webSettings.setJavaScriptEnabled(false);
	    webSettings.setBlockNetworkLoads(true);
	    
		activity = this;

		acceptButton.setOnClickListener(clickListener);
		declineButton.setOnClickListener(clickListener);
		licenseView.loadUrl("file:///android_asset/licenseutf8.htm");
	}

	/**
	 * Every menu item is reported as handled without any action.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return true;
	}
}
