/*
 * Screen with two buttons. One calls ApiConfig.configure with the application context, and the
 * other opens BulkUploadActivity with a slide-in animation. onCreate restarts the app and
 * finishes, before any layout is set, when permissions are missing or AppController isn't
 * initialized. The toolbar's up arrow acts as back.
 */
package net.gartelix.mobilemerchantandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import app.activity.ReaderBaseActivity;
import app.callbacks.AppController;
import config.ApiConfig;
import actionbar.ActionBarHelper;

public class TemplateInstructionActivity extends ReaderBaseActivity 
	implements View.OnClickListener {

	public Button downloadButton, bulkUploadButton;

	@Override
	public final void onClick(View v) {
		// Only the two buttons register this listener, and any other id falls through with no
		// effect.
		switch(v.getId()){
			case R.id.button_download_directory: {
				ApiConfig.configure(getApplicationContext());
				break;
			}
			case R.id.button_bulk_upload: {
				startActivity(new Intent(this, BulkUploadActivity.class));
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
			}
		}

	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(!permissionsGranted || !AppController.getInstance().initialized){
			restartApplication();
			finish();
			return;
		}
		
		setContentView(R.layout.activity_template_instruction);

		downloadButton = findViewById(R.id.button_download_directory);
		bulkUploadButton = findViewById(R.id.button_bulk_upload);
		downloadButton.setOnClickListener(this);
		bulkUploadButton.setOnClickListener(this);

		initToolbar();
		ActionBarHelper actionBar = getActionBarHelper();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item){
		// The up arrow runs the normal back handling, and every item is reported as handled.
		switch(item.getItemId()){
			case android.R.id.home:{
				onBackPressed();
				break;
			}
		}
		return true;
	}
}
