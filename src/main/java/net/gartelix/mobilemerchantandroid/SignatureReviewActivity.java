/*
 * Shows the order amounts, an optional tip field and a signature pad for a card sale, with the
 * card's masked number in the footer. onCreate restarts the app when permissions or AppController
 * aren't ready. Otherwise it keeps two headless fragments under the "task" and "logoutrf" tags,
 * wires the views and fills the amounts from the shared SessionState through updateAmounts. Tip
 * edits pass through stacked text watchers, and the signature view reports to signatureListener,
 * which the clear menu item also notifies. A confirmed logout (request 9) marks the session busy
 * and calls AppController.logout with LogoutFragment's static dispatcher, whose callbacks post
 * runnables through stateHolder.
 */
package net.gartelix.mobilemerchantandroid;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import app.activity.OrderItemType;
import app.activity.ReaderBaseActivity;
import app.activity.TipsTextWatcher;
import app.callbacks.AimResultListener;
import app.callbacks.AppController;
import app.callbacks.LoadListener;
import app.callbacks.ResultDispatcher;
import app.cart.SessionState;
import util.AmountWatcher;
import app.input.CurrencyFilter;
import app.input.CurrencyFormatter;
import app.input.DecimalKeyListener;
import app.input.FormatType;
import app.input.FormattingTextWatcher;
import aim.AimResult;
import net.gartelix.mobilemerchantandroid.customui.SignatureCaptureView;

public class SignatureReviewActivity extends ReaderBaseActivity {

	public static final int NO_RESULT;

	static {
		NO_RESULT = 0;
	}

	public SignatureCaptureView 		signatureView;

	public Button 				clearButton, confirmButton;
	public TextView 				subtotalText, taxText, totalText, labelText, footerText;
	public TextView 				amountText;
	public EditText 				amountInput;
	public LinearLayout 			summaryLayout, optionalLayout;

	/**
	 * Both fragments are headless holders set up in onCreate; their static dispatchers are the
	 * entry points for the signature task and logout callbacks.
	 */
	public SignatureTaskFragment taskFragment;
	public LogoutFragment 		logoutFragment;
	/**
	 * Reference to this activity, set in onCreate and passed to AppController.logout.
	 */
	public SignatureReviewActivity activity;
	/**
	 * Shared SessionState singleton, assigned in onCreate before updateAmounts and the tip setup
	 * read the current order and settings from it; neither may run before that assignment.
	 */
	public SessionState session;

	/**
	 * Built with this activity; onCreate attaches amountWatcher to the tip field,
	 * signatureListener to the signature view and clickListener to both buttons.
	 */
	public final AmountWatcher amountWatcher   = new AmountWatcher(5, this);
	public final com.google.android.material.datepicker.ScreenCallbacks signatureListener = new com.google.android.material.datepicker.ScreenCallbacks(17, this);
	public final SignatureReviewClickListener clickListener = new SignatureReviewClickListener(this);
	
	@Override
	public final void handleReaderResult(int requestCode, int resultCode){

		// Request 9 can start a logout and 106 can restart the app; every other request code is
		// handled by ReaderBaseActivity.
		switch(requestCode){
		case 9:{
			
			dismissDialog();

			/*
			 * If confirmed, then process the logout request. 
			 */
			if(resultCode == -1){
				SessionState session = SessionState.getInstance();

				// The shared session is marked busy before the logout call starts; nothing in this
				// class clears the flag.
				session.busy = true;

				// The outcome goes to LogoutFragment's static dispatcher, created in that
				// fragment's Q; its success, progress and failure callbacks post
				// SignatureReviewExitTask, ErrorMessageRunnable and SessionCheckRunnable.
				AppController.getInstance().logout(activity,
		   		   LogoutFragment.dispatcher);
			}

			break;
		}
		case 106:{
			dismissDialog();
			
			// Only -3 finishes this screen and restarts the app; any other result just dismisses
			// the dialog.
			if(resultCode == -3){
				finish();
				restartApplication();
			}
			break;
		}
		default:
			super.handleReaderResult(requestCode, resultCode);
		}
	}

	@Override
	public final void applyOrientation(){

		// Masking screenLayout leaves the size bucket: SMALL is 1 and NORMAL is 2, so these
		// screens lock to landscape, while LARGE (3), XLARGE (4) and an undefined size (0) fall to
		// the sensor branch.
		final boolean normalScreen = ((getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL);

		final boolean smallScreen = ((getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);

		if(normalScreen || smallScreen){

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			/*
			 * For a larger screen, enable sensing portrait and landscape.
			 */
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	public final void updateAmounts(){

		// stripTrailingZeros followed by toPlainString gives digits without an exponent: 12.50
		// becomes "12.5" and 100.00 becomes "100" rather than "1E+2".
		amountText.setText(session.currentOrder.amount.stripTrailingZeros().toPlainString());
		subtotalText.setText(CurrencyFormatter.formatCurrency(session.currentOrder.getTotal()));
		taxText.setText(CurrencyFormatter.formatCurrency(session.getTaxAmount()));

		// the total's watcher formats a plain number as currency, as it does for amountText
		if(session.settings.tipsEnabled){
			totalText.setText(session.getGrandTotal().toPlainString());
		} else {
			totalText.setText(session.getSubtotal().toPlainString());
		}
	}

	@Override
	public final void onBackPressed(){
		// Leaving the screen discards the card data held in the shared session, then sets
		// RESULT_CANCELED.
		super.onBackPressed();
		SessionState.getInstance().resetCardInfo();
		setResult(RESULT_CANCELED);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_SECURE is set before any content, so the window with the signature and card number
		// is kept out of screenshots and non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

		// Without granted permissions or an initialized AppController the screen closes and
		// restarts the app, and nothing below runs.
		if(!permissionsGranted || !AppController.getInstance().initialized){
			finish();
			restartApplication();
			return;
		}
			
		FragmentManager fm = u.b();

		// A new fragment is created and added under "task" only when null comes back for that tag;
		// a returned instance is kept as is.
		taskFragment = (SignatureTaskFragment) fm.C("task");

		if (taskFragment == null){
			taskFragment = new SignatureTaskFragment();
			BackStackRecord transaction = new BackStackRecord(fm);
			transaction.doAddOp(0, taskFragment, "task", 1);
			transaction.e(false);
		}

		// The logout fragment follows the same pattern under "logoutrf"; its dispatcher must exist
		// before a logout confirmation reaches handleReaderResult.
		logoutFragment = (LogoutFragment) fm.C("logoutrf");

		if (logoutFragment == null){
			logoutFragment = new LogoutFragment();
			BackStackRecord transaction = new BackStackRecord(fm);
			transaction.doAddOp(0, logoutFragment, "logoutrf", 1);
			transaction.e(false);
		}

		setContentView(R.layout.activity_signature_review);

		session = SessionState.getInstance();
		activity = this;
		
		summaryLayout  = findViewById(R.id.layout_total_amounts);
		((TextView) findViewById(R.id.char_sign)).setTypeface(SessionState.getInstance().regularFont);
		amountText     = findViewById(R.id.char_order_total);
		amountText.setTypeface(SessionState.getInstance().condensedFont);
		optionalLayout = findViewById(R.id.layout_optional_tip);
		amountInput    = findViewById(R.id.input_amount);
		amountInput.setTypeface(SessionState.getInstance().condensedFont);
		((TextView) findViewById(R.id.label_tip)).setTypeface(SessionState.getInstance().regularFont);
		LinearLayout hintLayout = findViewById(R.id.layout_checkbox);
		labelText      = findViewById(R.id.label_amount);
		totalText      = findViewById(R.id.value_grand_total);

		labelText.setTypeface(SessionState.getInstance().regularFont);
		totalText.setTypeface(SessionState.getInstance().condensedFont);

		signatureView  = findViewById(R.id.input_signature);
		confirmButton  = findViewById(R.id.button_confirm);
		// IME_FLAG_NO_EXTRACT_UI keeps the tip field edited in place rather than in the
		// full-screen extract editor that landscape keyboards otherwise show.
		amountInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		clearButton    = findViewById(R.id.button_clear);
		footerText     = findViewById(R.id.value_card_id);
		footerText.setTypeface(SessionState.getInstance().condensedFont);

		TextView mobSign_label = findViewById(R.id.phone_sign_label);
		mobSign_label.setTypeface(SessionState.getInstance().regularFont);

		subtotalText    = findViewById(R.id.value_subtotal);
		subtotalText.setTypeface(SessionState.getInstance().condensedFont);

		TextView subTotal_Label = findViewById(R.id.label_subtotal);
		subTotal_Label.setTypeface(SessionState.getInstance().regularFont);

		taxText         = findViewById(R.id.value_tax);
		taxText.setTypeface(SessionState.getInstance().condensedFont);

		clearButton.setTypeface(SessionState.getInstance().regularFont);
		TextView taxLabel          = findViewById(R.id.label_tax);
		taxLabel.setTypeface(SessionState.getInstance().regularFont);
		confirmButton.setTypeface(SessionState.getInstance().boldFont);

		amountInput.setHint(getResources().getString(R.string.hint_tips_amount));

		// These watchers must be attached before updateAmounts runs, or the first values written
		// into amountText and totalText would stay unformatted.
		amountText.addTextChangedListener(new FormattingTextWatcher(amountText, FormatType.NUMBER_INPUT_CURRENCY, 10));
		totalText.addTextChangedListener(new FormattingTextWatcher(totalText, FormatType.NUMBER_INPUT_CURRENCY, 10));
		// The tip field stacks, in this order, a decimal key listener, a currency-appending
		// formatting watcher, a CurrencyFilter, a TipsTextWatcher bound to the shared session, and
		// amountWatcher.
		amountInput.setKeyListener(new DecimalKeyListener());
		amountInput.addTextChangedListener(new FormattingTextWatcher(amountInput, FormatType.STRING_APPEND_INPUT_CURRENCY, 10));
		CurrencyFilter.addFilter(amountInput, new CurrencyFilter());
		TipsTextWatcher tipsWatcher = new TipsTextWatcher();
		tipsWatcher.session = SessionState.getInstance();
		tipsWatcher.type = OrderItemType.ORDER_ITEM_SHIPPING_COST;
		amountInput.addTextChangedListener(tipsWatcher);
		amountInput.addTextChangedListener(amountWatcher);

		updateAmounts();

		// Both buttons start disabled; onPrepareOptionsMenu copies confirmButton's state to menu
		// group 7.
		confirmButton.setEnabled(false);
		clearButton.setEnabled(false);

		// With tips off only the tip row is hidden; summaryLayout keeps the visibility given in
		// the layout.
		if(session.settings.tipsEnabled){
			optionalLayout.setVisibility(View.VISIBLE);
			summaryLayout.setVisibility(View.VISIBLE);
		} else {
			optionalLayout.setVisibility(View.GONE);
		}

		// The stored tip is set only after every watcher is attached, so it passes through the
		// formatting and tip watchers just as a typed value would.
		amountInput.setText(session.currentOrder.tips.toString());
		// The clear menu item in onOptionsItemSelected notifies this same listener.
		signatureView.stateListener = signatureListener;
		confirmButton.setOnClickListener(clickListener);
		clearButton.setOnClickListener(clickListener);

		footerText.setText(SessionState.getInstance().cardDetails.maskedNumber);

		applyOrientation();
		initToolbar();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item){
		int itemId = item.getItemId();

		// Item id 3 clears the pad; any other id does nothing but is still reported as handled by
		// returning true.
		switch(itemId){
		case 3: {
			// Clear the captured signature and notify the listener
			signatureView.segments = new ArrayList<>();
			signatureView.points = new ArrayList<>();
			// invalidate makes the view redraw from the new empty lists; without it the old
			// strokes would stay visible until some other redraw.
			signatureView.invalidate();
			com.google.android.material.datepicker.ScreenCallbacks listener = signatureView.stateListener;
			if (listener != null) {
				listener.B(false);
			}
			break;
		}
		default:
		}

		return true;
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu){
		// Set menu items group enabled if confirm button is enabled
		if(confirmButton.isEnabled()){
			menu.setGroupEnabled(7, true);
		} else {
			menu.setGroupEnabled(7, false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final void onResume(){
		super.onResume();
		
		/*
		 * Keep the 'soft input' hidden.
		 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Headless fragment which receives the signature task results.
	 */
	public static class SignatureTaskFragment extends Fragment 
	implements AimResultListener {

		/**
		 * Static, so it is shared by all instances and replaced each time Q runs here; the newest
		 * fragment becomes its listener.
		 */
		public static ResultDispatcher dispatcher;

		@Override
		public final void Q(Bundle savedInstanceState){
			super.Q(savedInstanceState);

			o0();

			dispatcher = new ResultDispatcher(13);

			dispatcher.listener = this;
		}
		
		/**
		 * Each callback posts a runnable through stateHolder instead of acting directly: results
		 * go to PurchaseResultRunnable, failures to ErrorMessageRunnable2 and progress to
		 * SignatureReviewMessageTask.
		 */
		@Override
		public final void onAimResult(AimResult result){

			stateHolder.post(new PurchaseResultRunnable(this, result));
		}

		@Override
		public final void onFailure(String message, Exception e){

			stateHolder.post(new ErrorMessageRunnable2(this, e, message));
		}

		@Override
		public final void onProgress(String message){

			stateHolder.post(new SignatureReviewMessageTask(this, message));
		}
	}

	/**
	 * Headless fragment which handles the logout request.
	 */
	public static class LogoutFragment extends Fragment 
	implements LoadListener {

		/**
		 * Created with 11 in Q and passed to AppController.logout by the activity; like the task
		 * dispatcher, it is static and points to the latest instance.
		 */
		public static ResultDispatcher dispatcher;

		@Override
		public final void Q(Bundle savedInstanceState){
			super.Q(savedInstanceState);

			o0();

			dispatcher = new ResultDispatcher(11);

			dispatcher.listener = this;
		}

		@Override
		public final void onProgress(String message){

			stateHolder.post(new ErrorMessageRunnable(this, message));
		}

		@Override
		public final void onSuccess(){

			stateHolder.post(new SignatureReviewExitTask(this));
		}

		@Override
		public final void onFailure(String message, Exception e){

			// A failure ignores the message and exception and posts only a SessionCheckRunnable.
			stateHolder.post(new SessionCheckRunnable(this));
		}
	}
}
