/*
 * Shows the result of a finished sale and lets the user e-mail or print its receipt. onCreate
 * reads the MOBILE_RESULT extra. That extra is either a String taken as the transaction id or a
 * MobileResult subtype. onCreate fills the list from the session's current order and may start an
 * automatic print. A TaskFragment under tag "task" creates the two static ResultDispatchers used
 * by logout and receipt e-mail, and it posts their callbacks as runnables to
 * ReaderBaseActivity.stateHolder. buildReceiptText and loadReceiptImage render the same order, id
 * and result as text or bitmap, with the result's type choosing header, totals and payment footer.
 */
package net.gartelix.mobilemerchantandroid;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import app.activity.ReaderBaseActivity;
import app.activity.ResultTask;
import app.activity.PurchaseCompleteMenu;
import app.activity.PrintButtonListener;
import app.adapter.MessageHandler;
import actionbar.ActionBarHelper;
import app.allreceipts.login.StringUtils;
import app.callbacks.ChargeCallback;
import app.callbacks.AppController;
import app.callbacks.ResultDispatcher;
import app.callbacks.ResultListener;
import app.callbacks.LoadListener;
import app.callbacks.NotificationListener;
import gateway.GatewayResponse;
import aim.AimResult;
import app.cart.SessionState;
import config.ApiConfig;
import app.dialogs.ImageProvider;
import app.dialogs.InputDialogFragment;
import drawer.DrawerListener;
import email.EmailResponse;
import reporting.DetailData;
import app.history.ReceiptItem;
import transaction.TransactionStatus;
import app.imaging.ImageUtils;
import app.input.CurrencyFormatter;
import base.LineItemStore;
import model.CartItem;
import app.payment.PaymentInfo;
import app.model.Totals;
import app.orderui.TransactionAdapter;
import app.orderui.ListType;
import app.printing.ReceiptTextProvider;
import app.reader2.TaskRunnable;
import app.receipt.ReceiptGenerator;
import mobile.MobileResult;
import app.strings.TextConcat;
import app.text.TextUtils2;
import payment.TransactionType;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import net.gartelix.aim.emv.TransactionResult;
import net.gartelix.mobilemerchantandroid.receipts.PrinterCategoriesActivity;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;

/**
 * Shows a summary of the completed transaction and lets the user e-mail or print the receipt.
 */
public class PurchaseCompleteActivty extends ReaderBaseActivity implements ImageProvider, ReceiptTextProvider, printing.ReceiptImageProvider {

	/**
	 * Set in onCreate from a String extra or from an AimResult or TransactionResult; any other
	 * result leaves it null. It is sent with the e-mail request and printed on receipts.
	 */
	public String transactionId = null;
	/**
	 * Points at this instance only after onCreate takes the normal path; on the restart path it
	 * stays null, so the menu, dialog, e-mail and receipt code relies on normal creation.
	 */
	public PurchaseCompleteActivty activity;
	public ListView receiptList;
	public TextView transactionIdView;
	public TaskFragment taskFragment;
	public Button printButton;
	public EditText emailField;
	public FloatingActionButton fab;
	public DrawerLayout drawerLayout;
	/**
	 * Assigned in onCreate; loadReceiptImage and buildReceiptText read its current order, so they
	 * need onCreate to have completed.
	 */
	public SessionState session;
	public boolean isPaused;
	public boolean isStopped;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// Without granted permissions or an initialized AppController the screen cannot build a
		// receipt, so it closes and restarts the app instead of creating views.
		if (!permissionsGranted || !AppController.getInstance().initialized) {
			finish();
			restartApplication();
		} else {
			activity = PurchaseCompleteActivty.this;
			androidx.fragment.app.J_2 fm = u.b();
			taskFragment = (TaskFragment) fm.C("task");
			// A TaskFragment is made and committed under tag "task" only when the lookup returns
			// null, so an existing one is reused rather than added twice.
			if (taskFragment == null) {
				taskFragment = new TaskFragment();
				androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fm);
				transaction.f(0, taskFragment, "task", 1);
				transaction.e(false);
			}
			setContentView(R.layout.activity_purchase_complete);
			drawerLayout =    findViewById(R.id.drawer_layout);
			fab = findViewById(R.id.fabWebToGo);
			// getExtras() must not be null here: an intent without extras makes these calls throw
			// NullPointerException.
			Bundle extras = getIntent().getExtras();
			// A String extra carries only an id and no card result, so the floating button gets
			// View.GONE; onPrepareOptionsMenu disables the printer item in the same case.
			if ((extras.getSerializable("MOBILE_RESULT") != null) && (extras.getSerializable("MOBILE_RESULT") instanceof String)) {
				fab.c(View.GONE, true);
			} 
			else {
				fab.setOnClickListener(new PrintButtonListener(this, 0));
				if(fab != null) {
					new Handler().postDelayed(new app.audio2.TaskRunnable(19,this), 1000);
				}
			}
			transactionIdView = findViewById(R.id.text_view_transactionId);
			receiptList = findViewById(R.id.list_view_receipts);

			printButton = findViewById(R.id.btn_purchase_complete_print);
			// clickListener is a field set during construction, so it exists before onCreate runs;
			// it uses mode 1, the floating button mode 0.
			printButton.setOnClickListener(clickListener);
			emailField = findViewById(R.id.edit_text_purchase_complete_email);
			emailField.setOnEditorActionListener(new PurchaseEditorActionListener(this));
			ImageButton emailFieldButton = findViewById(R.id.btn_purchase_complete_email);
			emailFieldButton.setOnClickListener(new PurchaseSearchClickListener(this));

			session = SessionState.getInstance();
			printButton.setTypeface(session.boldFont);
			emailField.setTypeface(session.regularFont);
			TextView titleTextView = findViewById(R.id.text_view_send_receipt);
			titleTextView.setTypeface(session.regularFont);
			transactionIdView.setTypeface(session.boldFont);

			Bundle extras1 = getIntent().getExtras();
			// The String case takes the extra as the id and gives the adapter no result object;
			// auto-print is not tried on this path.
			if ((extras1.getSerializable("MOBILE_RESULT") != null) && (extras1.getSerializable("MOBILE_RESULT") instanceof String)) {
				transactionId = (String) extras1.getSerializable("MOBILE_RESULT");
				// lineItems is cast to ArrayList, so it must be an ArrayList instance or this
				// throws ClassCastException.
				TransactionAdapter adapter = new TransactionAdapter(this, (ArrayList<CartItem>) session.currentOrder.lineItems, null, ListType.PURCHASE_COMPLETE);
				receiptList.setAdapter(adapter);
			} 
			else {
				// A non-String extra must be a MobileResult or this cast throws. A null extra also
				// lands here, matches neither type below, leaves the list without an adapter and
				// the id null, yet still reaches the auto-print check.
				MobileResult mobileResult = (MobileResult) extras1.getSerializable("MOBILE_RESULT");
				if (mobileResult instanceof AimResult) {
					AimResult result = (AimResult) mobileResult;
					transactionId = result.transactionId;
					TransactionAdapter adapter = new TransactionAdapter(this, (ArrayList<CartItem>) session.currentOrder.lineItems, null, ListType.PURCHASE_COMPLETE);
					receiptList.setAdapter(adapter);
				} 
				else if (mobileResult instanceof TransactionResult) {
					TransactionResult result = (TransactionResult) mobileResult;
					transactionId = result.transactionId;
					// Only this case hands the result itself to the adapter; the AimResult case
					// passes null like the String case.
					TransactionAdapter adapter = new TransactionAdapter(this, (ArrayList<CartItem>) session.currentOrder.lineItems, result, ListType.PURCHASE_COMPLETE);
					receiptList.setAdapter(adapter);
				}
				// The preference defaults to true, so auto-print runs unless turned off, and only
				// with a selected printer whose name is non-null.
				if (session.prefs.getBoolean("pref_key_auto_print_enabled", true) && session.getSelectedPrinter() != null && session.getSelectedPrinter().name != null) {
					if (session.getSelectedPrinter().name.contains("Epson")) {
						// Epson printers are handled through the message handler
						messageHandler.sendEmptyMessageDelayed(1107, 300);
					} 
					else {
						// The label is queued in copyLabels and showCopyLabelDelayed posts the
						// print step for the same label 300 ms later.
						copyLabels.add("CUSTOMER COPY");
						showCopyLabelDelayed("CUSTOMER COPY");
					}
				}
			}
			// The string MOBILE_RESULT path, a AimResult and a TransactionResult each set transactionId;
			// any other MobileResult leaves it null, which is handled like an empty id.
			if (transactionId != null && !transactionId.isEmpty()) {
				transactionIdView.setText(getResources().getString(R.string.transaction_id) + this.transactionId);
			} else {
				// emailReceipt sends transactionId, so without one the e-mail field and button get
				// View.GONE.
				findViewById(R.id.edit_text_purchase_complete_email).setVisibility(View.GONE);
				findViewById(R.id.btn_purchase_complete_email).setVisibility(View.GONE);
			}
			NavigationView view = findViewById(R.id.nvView);
			initToolbar();
			ActionBarHelper h = getActionBarHelper();
			h.setHomeIcon(R.drawable.ic_menu);
			h.setHomeEnabled(true);
			drawerLayout.q(new DrawerListener(this, 3));
			view.o = new PurchaseCompleteMenu(this);

			hideKeyboard();
			// Masking leaves only the size class. Small and normal screens drop
			// navigation_sub_item_phone; large, xlarge and an undefined size (0) take the else
			// branch and drop navigation_sub_item_tablet, so one of the two stays.
			int layout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			k.n_2 navMenu = view.m;
			if ((layout == Configuration.SCREENLAYOUT_SIZE_NORMAL) || (layout == Configuration.SCREENLAYOUT_SIZE_SMALL)) {
				navMenu.removeItem(R.id.navigation_sub_item_phone);
			} 
			else {
				navMenu.removeItem(R.id.navigation_sub_item_tablet);
			}
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	/**
	 * Back does nothing, and onKeyDown also consumes KEYCODE_BACK, so the screen is left through
	 * menu actions such as returnToMain or the new-transaction dialog.
	 */
	@Override
	public void onBackPressed() { }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks Back as handled so the base class never sees it; every other key
		// goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true keeps the menu shown; its items are built in onPrepareOptionsMenu, which
		// runs before each display.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// This runs before every display, so without the clear the inflated items would be added
		// again each time.
		menu.clear();
		inflater.inflate(R.menu.activity_purchase_complete, menu);
		MenuItem printerItem = menu.findItem(R.id.printer_item);
		Drawable printer = getResources().getDrawable(R.drawable.ic_printer);
		Bundle extras = getIntent().getExtras();
		if ((extras.getSerializable("MOBILE_RESULT") != null) && (extras.getSerializable("MOBILE_RESULT") instanceof String)) {
			// mutate() gives this drawable its own state so the tint stays off other uses of
			// ic_printer; grey and disabled for a String extra, white and enabled otherwise.
			printer.mutate().setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
			printerItem.setEnabled(false);
		} else {
			printerItem.setEnabled(true);
			printer.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		}
		printerItem.setIcon(printer);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.printer_item:
				Intent myIntent = new Intent(activity, PrinterCategoriesActivity.class);
				this.startActivity(myIntent);
				overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
				break;
			// Raw ids 2, 3 and 4 sit beside resource ids; id 2 clears the cart and goes back to
			// MainActivity.
			case 2:
				returnToMain();
				break;
			case 3:
				// Id 3 builds an InputDialogFragment and passes it the fragment manager with tag
				// "dialog".
				InputDialogFragment inputDialog = new InputDialogFragment();
				inputDialog.u0(false);
				inputDialog.v0(u.b(), "dialog");
				break;
			case 4:
				// The confirmation uses dialog id 5, which handleReaderResult turns into clearing the
				// cart and logging out.
				showActionDialog(getResources().getString(R.string.new_transaction_confirm), 5, getResources().getString(R.string.action_ok_key),
						getResources().getString(R.string.action_cancel_key));
				break;
			case android.R.id.home:
				drawerLayout.p();
				break;
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		hideKeyboard();
	}

	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard();
	}

	@Override
	public void onStop() {
		super.onStop();
		hideKeyboard();
	}

	/**
	 * Each callback posts a runnable carrying this fragment, plus any text or response, to
	 * ReaderBaseActivity.stateHolder instead of touching views itself.
	 */
	public static class TaskFragment extends androidx.fragment.app.q_2 implements ChargeCallback, ResultListener,
			LoadListener, NotificationListener {
		/**
		 * Static, so the activity reaches them as TaskFragment.primaryJob and secondaryJob; they
		 * are null until Q has run, and each run of Q replaces both.
		 */
		public static ResultDispatcher primaryJob;
		public static ResultDispatcher secondaryJob;

		@Override
		public void Q(Bundle savedInstanceState) {
			super.Q(savedInstanceState);
			o0();
			// primaryJob goes to logout in handleReaderResult, secondaryJob to emailReceipt; both
			// report back to this fragment.
			primaryJob = new ResultDispatcher(11);
			secondaryJob = new ResultDispatcher(2);
			primaryJob.listener = this;
			secondaryJob.listener = this;
		}

		@Override
		public void T() {
			// Calls clearListener on both dispatchers; checking primaryJob alone suffices because
			// Q assigns the pair together.
			K_3 = true;
			if (primaryJob != null) {
				primaryJob.clearListener();
				secondaryJob.clearListener();
			}
		}

		@Override
		public void onTaskStarted() {
			ReaderBaseActivity.stateHolder.post(new PurchaseDismissRunnable(TaskFragment.this));
		}

		@Override
        public void onWarning(String warning) {
            ReaderBaseActivity.stateHolder.post(new PurchaseNoticeRunnable(TaskFragment.this, warning));
        }

        @Override
        public void onProgress(String progress) {
            ReaderBaseActivity.stateHolder.post(new PurchaseMessageRunnable(TaskFragment.this, progress));
        }

        @Override
        public void onFailure(EmailResponse errorDetail) {
            // Receives the e-mail outcome that onNotification forwards and posts it in a
            // PurchaseEmailResultRunnable.
            ReaderBaseActivity.stateHolder.post(new PurchaseEmailResultRunnable(this, errorDetail));
        }

        @Override
        public void onSuccess(String success) {
            // Also reached from onError3, so that text ends in a PurchaseErrorRunnable too.
            ReaderBaseActivity.stateHolder.post(new PurchaseErrorRunnable(this, success));
        }

        @Override
        public void onException(String exceptionString, Exception e) {
            // Both arguments are dropped; only the fragment goes into the PurchaseFinishRunnable.
            ReaderBaseActivity.stateHolder.post(new PurchaseFinishRunnable(TaskFragment.this));
        }

        // primaryJob (logout) hands its outcome on as a LoadListener, secondaryJob (email) as a
        // NotificationListener.
        @Override
        public void onSuccess() {
            // A load success ends as a PurchaseDismissRunnable through onTaskStarted.
            onTaskStarted();
        }

        @Override
        public void onFailure(String errorMessage, Exception error) {
            // A load failure is routed to onException, so its message and exception go no further.
            onException(errorMessage, error);
        }

        @Override
        public void onNotification(GatewayResponse result) {
            // Any GatewayResponse that is not an EmailResponse throws ClassCastException here.
            onFailure((EmailResponse) result);
        }

        @Override
        public void onError3(String message) {
            onSuccess(message);
        }
	}

	/**
	 * Both handled ids dismiss the dialog first and act only on RESULT_OK; any other result just
	 * closes it, and other ids go to the base class.
	 */
	@Override
	public void handleReaderResult(int dialogId, int result) {
		if (dialogId == 5) {
			dismissDialog();
			if (result == Activity.RESULT_OK) {
				// The cart is cleared before logout starts; the logout outcome returns through
				// primaryJob to the TaskFragment callbacks.
				AppController.getInstance().clearCart(this, false);
				AppController.getInstance().logout(activity, TaskFragment.primaryJob);
			}
		} else if (dialogId == 10) {
			dismissDialog();
			if (result == Activity.RESULT_OK) {
				Intent myIntent = new Intent(activity, PrinterCategoriesActivity.class);
				this.startActivity(myIntent);
				overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
			}
		} else {
			super.handleReaderResult(dialogId, result);
		}
	}

	/**
	 * Print labels in queue order; onCreate adds "CUSTOMER COPY" in the auto-print branch that
	 * does not use messageHandler.
	 */
	public final LinkedList<String> copyLabels = new LinkedList<String>();
	public final PrintButtonListener clickListener = new PrintButtonListener(this, 1);
	public final PurchaseCompleteMenu navListener = new PurchaseCompleteMenu(this);
	public final ResultTask indexedListener = new ResultTask(0, this);

	public final MessageHandler messageHandler = new MessageHandler(10, this);

	@Override
	public Bitmap loadReceiptImage(String label) {
		ReceiptGenerator builder = ReceiptGenerator.getInstance();
		activity.getResources();
		return ImageUtils.toBitmap(builder.buildReceiptImage((ArrayList<CartItem>) session.currentOrder.lineItems, transactionId,
				(MobileResult) getIntent().getExtras().getSerializable("MOBILE_RESULT"), label));
	}

	/** The receipt image for printing, as loadReceiptImage draws it. */
	@Override
	public Bitmap getReceiptImage(String label) {
		return loadReceiptImage(label);
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so call this from the main thread; the
	 * TaskRunnable runs 300 ms later.
	 */
	public void showCopyLabelDelayed(String copyLabel) {
		new Handler().postDelayed(new TaskRunnable(this, copyLabel, 18), 300);
	}

	/**
	 * Clears the cart, then starts MainActivity with the quick-chip reset extra;
	 * FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing MainActivity in the task, this
	 * one included.
	 */
	public void returnToMain() {
		AppController.getInstance().clearCart(this, false);
		Intent intent = new Intent(AnetApplication.appContext, MainActivity.class);
		intent.putExtra("KEY_INTENT_EXTRA_RESET_QUICK_CHIP", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void emailReceipt(String email) {
		// Only emptiness is checked here; an empty address shows alert 9, otherwise the request
		// goes out with transactionId and secondaryJob, whose result returns through the
		// TaskFragment callbacks.
		if (ApiConfig.isEmpty(email)) {
			showAlert(9, getResources().getString(R.string.invalid_email_message));
		} else {
			AppController.getInstance().emailReceipt(activity, email, transactionId, TaskFragment.secondaryJob);
		}
	}

	/**
	 * Builds a fixed-width text receipt. It holds merchant header, date and id, payment lines by
	 * result type, item table, totals, payment footer, optional signature block, copy label and
	 * test marker.
	 */
	@Override
	public String buildReceiptText(String copyLabel) {
		ReceiptGenerator builder = ReceiptGenerator.getInstance();
		activity.getResources();
		ArrayList<CartItem> lineItems = (ArrayList<CartItem>) session.currentOrder.lineItems;
		String transactionId = this.transactionId;
		// A String extra fails this cast with ClassCastException, so text receipts also need a
		// result object.
		MobileResult mobileResult = (MobileResult) getIntent().getExtras().getSerializable("MOBILE_RESULT");
		StringBuilder output = new StringBuilder();

		// Only one ReceiptGenerator field is set per call; the other two keep whatever an earlier
		// call left on the shared instance.
		if (mobileResult != null && mobileResult instanceof DetailData) {
			builder.authorizeResult = (DetailData) mobileResult;
		} else if (mobileResult != null && mobileResult instanceof TransactionResult) {
			builder.transactionResult = (TransactionResult) mobileResult;
		} else if (mobileResult != null && mobileResult instanceof AimResult) {
			builder.cardReadResult = (AimResult) mobileResult;
		}

		SessionState session2 = SessionState.getInstance();
		// A null merchant order leaves both the name and the address text empty.
		LineItemStore order = session2.merchant.order;
		String name;
		String merchantText;
		if (order != null) {
			StringBuilder addressBuffer = new StringBuilder();
			if (StringUtils.isNotEmpty(order.businessName)) {
				name = TextUtils2.appendWithSuffix(new StringBuilder(""), order.businessName, "\n");
			} else {
				name = "";
			}
			if (StringUtils.isNotEmpty(order.address)) {
				addressBuffer.append(order.address + "\n");
			}
			// City, then " , " before state and zip, then country on its own line: city C, state
			// S, zip Z give "C , S , Z"; with no city but a state the line starts " , S".
			if (StringUtils.isNotEmpty((String) order.city)) {
				addressBuffer.append((String) order.city);
			}

			if (StringUtils.isNotEmpty((String) order.state)) {
				addressBuffer.append(" , " + (String) order.state);
			}
			if (StringUtils.isNotEmpty((String) order.zip)) {
				addressBuffer.append(" , " + (String) order.zip);
			}

			if (StringUtils.isNotEmpty((String) order.country)) {
				addressBuffer.append("\n" + (String) order.country);
			}
			merchantText = addressBuffer.toString() + "\n\n";
		} else {
			merchantText = "";
			name = "";
		}
		// Full weekday and month names and 12-hour time with an AM/PM marker; the formatter uses
		// the default locale, not the US locale of the calendar.
		Date now = Calendar.getInstance(Locale.US).getTime();
		DateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy hh:mm aa");
		// Merchant text, formatted time and a blank line, then the "Transaction ID: " label, the
		// id and a newline.
		String paidView = TextUtils2.wrapValue(TextUtils2.toBuilder(merchantText).append(sdf.format(now)).append("\n\n").toString(),
				"Transaction ID: ", transactionId, "\n");

		// All stay empty unless a branch below fills them, so a null or unmatched result prints
		// blank totals.
		String subtotalText = "";
		String totalInfo = "";
		String grandTotal = "";
		String shippingText = "";
		String tips = "";
		String taxText = "";
		String transType = "";

		if (mobileResult != null && mobileResult instanceof DetailData) {
			DetailData authResult = builder.authorizeResult;

			if (authResult != null) {
				String header = TextConcat.concat(paidView, "-------------------------------------------------------\n\n");
				// Only the first detail item is read, so the detail must hold at least one item or
				// get(0) throws IndexOutOfBoundsException.
				ReceiptItem firstReceiptItem = authResult.detail.items.get(0);
				PaymentInfo paymentDetails = firstReceiptItem.paymentDetails;
				if (paymentDetails != null) {
					header = TextConcat.newStringBuilder(header, "PAID BY:          ").append(paymentDetails.card.cardType.getValue()).append(" ")
							.append(paymentDetails.card.getMaskedNumber()).append("\n").toString();

					// The type line comes from the session's readerState, not from the result;
					// other types add no line.
					TransactionType transactionType = SessionState.getInstance().readerState;
					if (transactionType == TransactionType.AUTH_CAPTURE) {
						header = TextConcat.concat(header, "TRANSACTION TYPE: Authorize and Capture\n");
					} else if (transactionType == TransactionType.VOID) {
						header = TextConcat.concat(header, "TRANSACTION TYPE: Credit Card Void\n");
					} else if (transactionType == TransactionType.CREDIT) {
						header = TextConcat.concat(header, "TRANSACTION TYPE: Credit Card Refund\n");
					}
				}
				grandTotal = CurrencyFormatter.formatCurrency(firstReceiptItem.total);
				taxText = CurrencyFormatter.formatCurrency(((Totals)firstReceiptItem.totalsHolder.totals).tax);
				transType = "Thank you for your business !\n";
				shippingText = CurrencyFormatter.formatCurrency(((Totals)firstReceiptItem.totalsHolder.totals).shipping);
				BigDecimal calculatedSubtotal = new BigDecimal("0.00");
				// Subtotal is recomputed as price times quantity over the cart lines; a
				// NumberFormatException counts that line as 0.00.
				for (CartItem item : lineItems) {
					BigDecimal itemTotal;
					try {
						itemTotal = item.price.multiply(item.quantity);
					} catch (NumberFormatException e) {
						itemTotal = new BigDecimal("0.00");
					}
					calculatedSubtotal = calculatedSubtotal.add(itemTotal);
				}
				subtotalText = CurrencyFormatter.formatCurrency(calculatedSubtotal);
				// tips are what remains of the total after items, tax and shipping
				BigDecimal remainder = firstReceiptItem.status == TransactionStatus.VOIDED ? firstReceiptItem.originalTotal.subtract(calculatedSubtotal) :
						firstReceiptItem.total.subtract(calculatedSubtotal);
				tips = CurrencyFormatter.formatCurrency(remainder.subtract(((Totals)firstReceiptItem.totalsHolder.totals).tax)
						.subtract(((Totals)firstReceiptItem.totalsHolder.totals).shipping));
				if (firstReceiptItem.status == TransactionStatus.VOIDED) {
					header = TextConcat.concat(header, "TRANSACTION STATUS: VOIDED\n\n");
				}
				paidView = TextConcat.concat(header, "-------------------------------------------------------\n\n");
				totalInfo = TextUtils2.joinLines("", grandTotal, "\n\n");
			}
		} else if (mobileResult != null && mobileResult instanceof TransactionResult) {
			paidView = TextConcat.concat(paidView, "-------------------------------------------------------\n\n");
			// Totals below come from the session whether or not transactionResult is null; only
			// the payment lines depend on it.
			TransactionResult txResult = builder.transactionResult;
			if (txResult != null) {
				paidView = TextUtils2.appendWithSuffix(TextConcat.newStringBuilder(paidView, "PAID BY:          ").append(txResult.accountType).append(" "), txResult.accountNumber, "\n");
				paidView = TextConcat.concat(paidView, "TRANSACTION TYPE: Purchase\n");
				paidView = TextConcat.concat(paidView, "-------------------------------------------------------\n\n");
			}
			grandTotal = CurrencyFormatter.formatCurrency(session2.getGrandTotal());
			taxText = CurrencyFormatter.formatCurrency(session2.currentOrder.getTax());
			transType = "Thank you for your business !\n";
			shippingText = CurrencyFormatter.formatCurrency(session2.getShipping());
			subtotalText = CurrencyFormatter.formatCurrency(session2.currentOrder.subtotal);
			tips = CurrencyFormatter.formatCurrency(session2.currentOrder.tips);
			totalInfo = TextUtils2.joinLines("", grandTotal, "\n");
		} else if (mobileResult != null && mobileResult instanceof AimResult) {
			paidView = TextConcat.concat(paidView, "-------------------------------------------------------\n\n");
			AimResult readResult = builder.cardReadResult;
			// Unlike the TransactionResult branch, a null cardReadResult leaves all totals and the
			// thank-you line empty.
			if (readResult != null) {
				paidView = TextUtils2.appendWithSuffix(TextConcat.newStringBuilder(paidView, "PAID BY:          ").append(readResult.payerName).append(" "), readResult.cardNumber, "\n");
				paidView = TextConcat.concat(paidView, "TRANSACTION TYPE: Purchase\n");
				paidView = TextConcat.concat(paidView, "-------------------------------------------------------\n\n");
				grandTotal = CurrencyFormatter.formatCurrency(session2.getGrandTotal());
				taxText = CurrencyFormatter.formatCurrency(session2.currentOrder.getTax());
				transType = "Thank you for your business !\n";
				shippingText = CurrencyFormatter.formatCurrency(session2.getShipping());
				subtotalText = CurrencyFormatter.formatCurrency(session2.currentOrder.subtotal);
				tips = CurrencyFormatter.formatCurrency(session2.currentOrder.tips);
				totalInfo = TextUtils2.joinLines("", grandTotal, "\n");
			}
		}

		String tableString;
		String tableSummary;
		String totalLine;
		// An empty or null list drops the table, summary and total line, while totalInfo above
		// still shows any grand total.
		if ((lineItems != null) && (lineItems.size() > 0)) {
			String table = "Name            Qty   Unit Price     Total\n-------------------------------------------------------\n";
			// toBigIntegerExact needs a whole quantity: 1.5 throws ArithmeticException.
			for (int index = 0; index < lineItems.size(); index++) {
				CartItem lineItem = lineItems.get(index);
				table = TextUtils2.toBuilder(table).append(StringUtils.padRight(lineItem.name)).append("   ")
						.append(StringUtils.padLeft("" + lineItem.quantity.toBigIntegerExact())).append("   ")
						.append(StringUtils.padUnitPrice(CurrencyFormatter.formatCurrency(lineItem.price))).append("   ")
						.append(StringUtils.padTotal(CurrencyFormatter.formatCurrency(lineItem.quantity.multiply(lineItem.price)))).append("\n").toString();
			}
			tableString = TextConcat.concat(table, "-------------------------------------------------------\n");
			// Tax, Subtotal, Shipping and Tips are each right-aligned to width 60, then a
			// separator; the Total line uses the same width.
			tableSummary = TextUtils2.appendWithSuffix(new StringBuilder("")
					.append(StringUtils.alignRight(60, StringUtils.padLabel("Tax:") + " " + StringUtils.padLabel(taxText))).append("\n")
					.append(StringUtils.alignRight(60, StringUtils.padLabel("Subtotal:") + " " + StringUtils.padLabel(subtotalText))).append("\n")
					.append(StringUtils.alignRight(60, StringUtils.padLabel("Shipping:") + " " + StringUtils.padLabel(shippingText))).append("\n"),
					StringUtils.alignRight(60, StringUtils.padLabel("Tips:") + " " + StringUtils.padLabel(tips)),
					"\n-------------------------------------------------------\n");
			totalLine = StringUtils.alignRight(60, StringUtils.padLabel("Total:") + " " + StringUtils.padLabel(grandTotal)).concat("\n\n");
		} else {
			tableString = "";
			tableSummary = "";
			totalLine = "";
		}

		String authCode = "NA";
		String footer;
		if (mobileResult != null && mobileResult instanceof DetailData) {
			ReceiptItem firstItem = builder.authorizeResult.detail.items.get(0);
			footer = TextUtils2.appendWithSuffix(new StringBuilder("Payment Information\n-------------------------------------------------------\nAUTH CODE          : "),
					firstItem.authCode != null ? firstItem.authCode : authCode, "\nAUTHORIZATION MODE : ISSUER\n\n");
		} else if (mobileResult != null && mobileResult instanceof TransactionResult) {
			TransactionResult arqcResult = builder.transactionResult;
			if (arqcResult != null) {
				// Each tag key is looked up twice; a missing one prints "NA", and the IAD fallback
				// is authCode, which also holds "NA".
				HashMap tags = arqcResult.extraFields;
				footer = TextUtils2.appendWithSuffix(new StringBuilder("Payment Information\n-------------------------------------------------------\nAUTH CODE          : "),
						arqcResult.authCode, "\n");
				footer = TextConcat.concat(footer, "AUTHORIZATION MODE : ISSUER\n");
				footer = TextUtils2.appendWithSuffix(TextConcat.newStringBuilder(footer, "ENTRY MODE         : "), arqcResult.entryMode, "\n");
				footer = TextUtils2.appendWithSuffix(TextConcat.newStringBuilder(footer, "AID                : "),
						ImageUtils.tagValue(tags, "4f") != null ? ImageUtils.tagValue(tags, "4f") : "NA", "\n");
				footer = TextUtils2.appendWithSuffix(TextConcat.newStringBuilder(footer, "APPLICATION LABEL  : "),
						ImageUtils.tagValue(tags, "50") != null ? ImageUtils.tagValue(tags, "50") : "NA", "\n");
				footer = TextUtils2.appendWithSuffix(TextConcat.newStringBuilder(footer, "ARC                : "),
						ImageUtils.tagValue(tags, "8a") != null ? ImageUtils.tagValue(tags, "8a") : "NA", "\n");
				footer = TextUtils2.appendWithSuffix(TextConcat.newStringBuilder(footer, "TVR                : "),
						ImageUtils.tagValue(tags, "95") != null ? ImageUtils.tagValue(tags, "95") : "NA", "\n");
				footer = TextUtils2.appendWithSuffix(TextConcat.newStringBuilder(footer, "TSI                : "),
						ImageUtils.tagValue(tags, "9b") != null ? ImageUtils.tagValue(tags, "9b") : "NA", "\n");
				footer = TextUtils2.appendWithSuffix(TextConcat.newStringBuilder(footer, "IAD                : "),
						ImageUtils.tagValue(tags, "9f10") != null ? ImageUtils.tagValue(tags, "9f10") : authCode, "\n\n");
			} else {
				footer = "Payment Information\n-------------------------------------------------------\n";
			}
		} else if (mobileResult != null && mobileResult instanceof AimResult && builder.cardReadResult != null) {
			footer = TextUtils2.appendWithSuffix(new StringBuilder("Payment Information\n-------------------------------------------------------\nAUTH CODE          :  "),
					builder.cardReadResult.authCode, "\nAUTHORIZATION MODE : ISSUER\nENTRY MODE         : KeyedIn\n\n");
		} else {
			footer = "Payment Information\n-------------------------------------------------------\n";
		}
		// The signature line and agreement text are added only when the session requires a
		// signature.
		String signature = session2.requiresSignature()
				? TextConcat.concat(footer, "\n\nX..........................................................\n\nI agree to pay the above total according to \nmy card issuer agreement\n\n")
				: footer;
		// String concatenation turns a null label into the text "null".
		String copyLabelText = "" + copyLabel;
		// Sections go in fixed order; only transType, totalInfo and the label pass through
		// StringUtils.toPrintable.
		output.append(name);
		output.append(paidView);
		output.append("\n");
		output.append(StringUtils.toPrintable(transType));
		output.append("\n");
		output.append(StringUtils.toPrintable(totalInfo));
		output.append("\n");
		output.append(tableString);
		output.append(tableSummary);
		output.append(totalLine);
		output.append(signature);
		output.append(StringUtils.toPrintable(copyLabelText));
		// The test-transaction marker comes last, when session2.loaded is true.
		if (session2.loaded) {
			output.append("\n\n** TEST TRANSACTION **");
		}
		return output.toString();
	}

}
