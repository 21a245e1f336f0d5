/*
 * Launch screen that keeps an empty headless fragment under the "task" tag and shows the splash
 * layout. While started, it listens on BroadcastQueue for the all-permissions-granted action. On
 * each resume with permissions granted it starts a SplashInitThread for the fragment.
 * openNextScreen opens the login screen, or the terms screen with request code 9, and any result
 * for code 9 closes the splash.
 */
package net.gartelix.mobilemerchantandroid;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.activity.ReaderBaseActivity;
import broadcast.BroadcastQueue;

public class SplashScreen extends ReaderBaseActivity {

	public static final int NO_RESULT;

	static {
		NO_RESULT = 0;
	}

	public SplashTaskFragment taskFragment;
	public final PermissionsGrantedReceiver permissionsGrantedReceiver = new PermissionsGrantedReceiver(this);
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request 9, the terms screen started by openNextScreen, is handled, and the splash
		// finishes whatever result comes back.
		switch(requestCode){
		case 9:{
			/*
			 * Returning from the terms and conditions screen closes this screen.
			 */
			finish();
			break;
		}
		}
	}
	
	/**
	 * Opens the login screen when the flag is set, otherwise the terms and conditions screen.
	 */
	public final void openNextScreen(boolean requirementsMet) {
		
		if(requirementsMet){
			
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		} else {
			Intent returnIntent = new Intent(this, TermsConditionsActivity.class);
			// With CLEAR_TOP, a TermsConditionsActivity already in the task has the activities
			// above it closed instead of a second copy being stacked.
			returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(returnIntent, 9);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		boolean restartApplication = false;
		
		Intent launchIntent = getIntent();
		
		if(launchIntent != null){
			// A missing extra reads as false.
			restartApplication = launchIntent.getBooleanExtra("RESTART_APPLICATION", false);
		}

		FragmentManager fm = u.b();

		taskFragment = (SplashTaskFragment) fm.C("task");

		// A fragment is added only when none came back for "task"; the restart extra alone never
		// replaces an existing one.
		if(restartApplication || taskFragment == null){
			
			if(taskFragment == null){
				taskFragment = new SplashTaskFragment();
				BackStackRecord transaction = new BackStackRecord(fm);
				transaction.doAddOp(0, taskFragment, "task", 1);
				transaction.e(false);
			}
		}

		/*
		 * Initialize GUI
		 */
	    setContentView(R.layout.activity_splash);
	}

	@Override
	public final void onResume(){
		super.onResume();
		
		if(permissionsGranted){
			/*
			 * Start the initialization thread for the task fragment.
			 */
			Thread initThread = new SplashInitThread(taskFragment);
			initThread.start();
		}
	}
	
	@Override
	public final void onStart(){
		super.onStart();
		
		// The receiver is registered in onStart and removed in onStop, so it hears the broadcast
		// only while the splash is visible; the two calls must stay paired.
		IntentFilter filter = new IntentFilter();
		
		filter.addAction("ALL_PERMISSIONS_GRANTED_BROADCAST");
		
		BroadcastQueue.getInstance(this).registerReceiver(permissionsGrantedReceiver, filter);
	}
	
	@Override
	public final void onStop(){
		super.onStop();
		
		BroadcastQueue.getInstance(this).unregisterReceiver(permissionsGrantedReceiver);
	}
	
	/**
	 * Headless fragment kept under the "task" tag.
	 */
	public static class SplashTaskFragment extends Fragment {

		@Override
		public final void Q(Bundle savedInstanceState){
			super.Q(savedInstanceState);
			o0();
		}
	}
}
