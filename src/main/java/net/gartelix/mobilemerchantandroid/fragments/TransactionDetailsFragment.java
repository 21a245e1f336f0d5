/*
 * Shows one transaction's invoice number, date, amount, status and line items, and lets the user
 * void it, refund it or email its receipt. The record comes from the intent extras or from saved
 * state, as either a DetailData or an OfflineOrder. M fills the views and reads appState, and S is
 * what stores both, so S has to have run before M. Void and refund run only when confirmation
 * dialog 11 returns its positive button; they use the pendingAction that updateActionButton set.
 * The nested retained TransactionTaskFragment owns static ResultDispatcher objects, and their
 * results come back as posted runnables.
 */
package net.gartelix.mobilemerchantandroid.fragments;

import app.activity.ReaderBaseActivity;
import app.activity.ResultTask;
import app.orderui.ListType;
import app.orderui.TransactionAdapter;
import app.callbacks.AppController;
import app.callbacks.NotificationListener;
import app.callbacks.ReportResultListener;
import app.callbacks.ResultDispatcher;
import app.callbacks.TransactionDetailsCallback;
import app.cart.SessionState;
import config.ApiConfig;
import app.dialogs.InputDialogFragment;
import app.dialogs.InputDialogListener;
import emv.EmvTags;
import app.input.CurrencyFormatter;
import app.input.StatusTextHelper;
import gateway.GatewayResponse;
import app.adapter.UiMessageHandler;
import transaction.ItemView;
import transaction.TransactionStatus;
import offline.OfflineOrder;
import payment.TransactionType;
import model.Permission;
import printing.ReceiptImageProvider;
import receipt.ReceiptManager;
import reporting.DetailData;
import app.reader2.TaskRunnable;
import ui.AlertFragment;
import ui.TransactionAction;
import ui.TransactionAnimationRunnable;
import ui.TransactionDetailsClickListener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.J_2;
import androidx.fragment.app.q_2;
import androidx.fragment.app.u_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.TransactionDetailsActivity;

/**
 * Fragment for showing transaction details
 */
public class TransactionDetailsFragment extends AlertFragment implements InputDialogListener, ReceiptImageProvider {

	/**
	 * The w() result saved in M; it is passed as the context to emailReceipt and processRefund.
	 */
	public u_2 activity;

    public TextView idView;

    public TextView statusView;

    public TextView dateView;

    public TextView amountView;

    public ListView detailsList;
    
    public LinearLayout progressLayout;

    public LinearLayout contentLayout;

    public LinearLayout statusContainer;

    public Button actionButton;
    
    public LinearLayout emptyLayout;

    /**
     * Looked up by the tag "task" in S, and created and added only when none exists, so a rebuilt
     * view reuses the existing task fragment.
     */
    public TransactionTaskFragment taskFragment;

    public FloatingActionButton fab;

    /**
     * The DetailData currently shown. onInput, sendEmailReceipt and the void/refund path read it,
     * and b0 saves it.
     */
    public DetailData transaction;

	/**
	 * Always set together with transaction in showTransaction; getReceiptImage builds the receipt
	 * from it.
	 */
	public DetailData selectedTransaction;

    /**
     * Set when the saved or intent extra holds an OfflineOrder rather than a DetailData; b0 saves
     * it only while transaction is null.
     */
    public OfflineOrder reportTransaction;

    public String transactionId;

	public EditText amountInput;

	public ImageButton closeButton;
	
	/**
	 * The action that confirmation dialog 11 performs. updateActionButton resets it to NONE and
	 * sets VOID or REFUND only when it shows the button.
	 */
	public TransactionAction pendingAction = TransactionAction.NONE;

    /**
     * The SessionState singleton, stored in S; M and showTransaction both dereference it.
     */
    public SessionState appState;
	
	/**
	 * Button click listener for the current instance of TransactionDetailsFragment
	 */
	public final TransactionDetailsClickListener backClickListener = new TransactionDetailsClickListener(this, 2);
	
	public final LinkedList<String> history = new LinkedList<>();

	public final UiMessageHandler delayedUpdateListener = new UiMessageHandler(12, this);

    public final com.google.android.material.datepicker.ScreenCallbacks datePickerListener = new  com.google.android.material.datepicker.ScreenCallbacks(19, this);

	public final ResultTask refreshListener = new ResultTask(1, this);

    /**
     * Hides the status container for voided and cash transactions.
     */
    public final void updateStatusVisibility(String transactionStatus) {
        // Any exception, for example from a missing container view, is ignored. A null or empty
        // status leaves the visibility unchanged.
        try {
            if (transactionStatus != null && !transactionStatus.isEmpty()) {
                // The match is on the human-readable text: "Voided" hides the container, while
                // "Refund Settled Successfully" shows it.
                if (transactionStatus.equals("Voided") || transactionStatus.equals("Cash"))
                    statusContainer.setVisibility(View.GONE);
                else
                    statusContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {}
    }

	/**
	 * Fills every view from the first ItemView of detailData, stores the record in transaction and
	 * selectedTransaction, sets the action button and schedules the floating-button animation. A
	 * null argument does nothing.
	 */
	public final void showTransaction(DetailData detailData) {
		if (detailData == null)
			return;

		contentLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		
		transaction = detailData;
		selectedTransaction = detailData;
		
	    // The list rows come from the session's current order, not from detailData.
	    detailsList.setAdapter(new TransactionAdapter(w(), (ArrayList)appState.currentOrder.lineItems, detailData, ListType.TRANSACTION_DETAILS));
	
	    idView.setText(detailData.info.invoiceNumber);
	
	    // Only the first entry of items is displayed.
	    ItemView item = (ItemView)detailData.info.items.get(0);
	    
	    String dateStr = null;
	    Date date = item.date;
	    // The patterns have no explicit locale, so the AM/PM text follows the default locale; in
	    // English, 15:05:09 shows as "03:05:09:PM".
	    DateFormat df = new SimpleDateFormat("MM/dd/yy");
	    DateFormat df2 = new SimpleDateFormat("hh:mm:ss:aa");
	    dateStr = df.format(date);
	    String timeStr = df2.format(date);
	
	    dateView.setText(dateStr + " " + timeStr);
	   
	    // Refund statuses show the amount negated: 12.50 reaches formatCents as "-12.50".
	    if(item.status == TransactionStatus.REFUND_PENDING_SETTLEMENT ||
	    		item.status == TransactionStatus.REFUND_SETTLED_SUCCESSFULLY) {
	    	
	    	BigDecimal negativeRefundAmount = item.amount.multiply(new BigDecimal(-1));
	    	
	    	amountView.setText(CurrencyFormatter.formatCents(negativeRefundAmount.toString()));
	    } else
	    	amountView.setText(CurrencyFormatter.formatCents(item.amount.toString()));
	    
	    statusView.setText(StatusTextHelper.getHumanReadableStringValue(item.status.value()));
	    
	    updateActionButton(item);

        updateStatusVisibility(StatusTextHelper.getHumanReadableStringValue(item.status.value()));

		// When no receipt was printed, or the status is final (refund settled or voided), the
		// animation runnable gets 1 after 300 ms, receiptPrinted is cleared and the options menu
		// is rebuilt. Otherwise it gets 0 after 1000 ms.
		if (!appState.receiptPrinted || StatusTextHelper.getHumanReadableStringValue(item.status.value()).equals("Refund Settled Successfully") ||
				StatusTextHelper.getHumanReadableStringValue(item.status.value()).equals("Voided")) {
			if (fab != null) {
				new Handler().postDelayed(new TransactionAnimationRunnable(this, 1), 300);
			}
			appState.receiptPrinted = false;
			((TransactionDetailsActivity)w()).invalidateOptionsMenu();
		} else
			if (fab != null) {
				new Handler().postDelayed(new TransactionAnimationRunnable(this, 0), 1000);
			}

		closeButton.requestFocus();
	}

	/**
	 * Loads the record from the saved bundle when there is one, and otherwise from the intent,
	 * then shows it. With no record, it shows error dialog 2 or the empty view, depending on
	 * whether looking up R.id.fragmentTransactionDetail returns null.
	 */
	@Override
	public final void M(Bundle savedInstanceState) {
		K_3 = true;
		
		activity = w();
		
		Serializable report;
		
		// The intent extras are read only when there is no saved bundle; the bundle that b0 writes
		// uses the same two keys.
		if(savedInstanceState == null) {
			Intent intent = w().getIntent();
			Bundle b = intent.getExtras();
			transactionId = b.getString("EXTRA_TRANSACTION_ID");
			report = b.getSerializable("EXTRA_REPORTING_RESULT");
		}
		else {
			report = savedInstanceState.getSerializable("EXTRA_REPORTING_RESULT");
			transactionId = savedInstanceState.getString("EXTRA_TRANSACTION_ID");
		}

		if (report != null) {
			// A DetailData goes through showTransaction. An OfflineOrder is drawn inline, with the
			// amount input and close button disabled and the action button GONE.
			if (report instanceof DetailData) {
				
				transaction = (DetailData)report;
				
			    showTransaction(transaction);
			} else if (report instanceof OfflineOrder) {
				
				reportTransaction = (OfflineOrder)report;
				amountInput.setEnabled(false);
				closeButton.setEnabled(false);
				contentLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				detailsList.setAdapter(new TransactionAdapter(w(), (ArrayList)appState.currentOrder.lineItems, reportTransaction, ListType.TRANSACTION_DETAILS));
				idView.setText(reportTransaction.transactionId);
				idView.setText(R.string.offline);
				String timestamp = reportTransaction.createdAt;
				String dateStr = null;
	            // createdAt is parsed with a US-locale "yyyy-MM-dd HH:mm:ss" pattern, so a time
	            // part of "14:30:00" shows as "02:30:00:PM".
	            DateFormat source = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
	            Date dateObj = null;
	            
	            try {
	            	dateObj = source.parse(timestamp);
	            } catch(ParseException pe){
	                pe.printStackTrace();
	            }
	            
	            DateFormat df = new SimpleDateFormat("MM/dd/yy",Locale.US);
	            DateFormat df2 = new SimpleDateFormat("hh:mm:ss:aa",Locale.US);
	            dateStr = df.format(dateObj);
	            String timeStr = df2.format(dateObj);
	
	            dateView.setText(dateStr + " " + timeStr);
	            // Offline totals are formatted with formatCurrency, whereas DetailData amounts go
	            // through formatCents.
	            amountView.setText(CurrencyFormatter.formatCurrency(reportTransaction.totalAmount));
	            statusView.setText(StatusTextHelper.getHumanReadableStringValue(TransactionStatus.CASH.value()));
	            actionButton.setVisibility(View.GONE);
	            closeButton.requestFocus();
                updateStatusVisibility(StatusTextHelper.getHumanReadableStringValue(TransactionStatus.CASH.value()));
			}
		} else {
			// Dialog 2 is shown only when no fragment is found for the detail id; its neutral
			// button then leads onResult to call finish. Otherwise the content view is centered
			// and the empty view is shown.
			q_2 detailsFrag = w().u.b().B(R.id.fragmentTransactionDetail);
			if (detailsFrag == null)
				showErrorDialog(2, F().getString(R.string.error_loading_transaction_details));
			else {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
		        layoutParams.gravity = Gravity.CENTER;
				contentLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			}
		}
		
		// Attached on every path in M, including offline orders, where the button is GONE.
		actionButton.setOnClickListener(backClickListener);
		
		((ReaderBaseActivity)w()).hideKeyboard();
        // Reset to AUTH_CAPTURE here; the void and refund paths in onResult overwrite it.
        appState.readerState = TransactionType.AUTH_CAPTURE;
	}

	@Override
	public final void O(Activity activity) {
        K_3 = true;
        ((ReaderBaseActivity)activity).hideKeyboard();// make sure keyboard is hidden.
    }

	@Override
	public final void Q(Bundle savedInstanceState) {
		super.Q(savedInstanceState);
		m0();
	}
	
	/**
	 * Inflates the layout without attaching it, stores every view field and the SessionState
	 * singleton, sets the close (0) and floating (1) click listeners and applies the session
	 * fonts.
	 */
	@Override
    public final View S(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_transaction_details, container, false);
        idView = view.findViewById(R.id.id);
        detailsList = view.findViewById(R.id.list);
        actionButton = view.findViewById(R.id.buttonSubmit);
        statusView = view.findViewById(R.id.option);
        dateView = view.findViewById(R.id.transaction_date);
        amountView = view.findViewById(R.id.amount);
        contentLayout = view.findViewById(R.id.content_view);
        emptyLayout = view.findViewById(R.id.empty_view);
        amountInput = view.findViewById(R.id.editDouble1);
		closeButton = view.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new TransactionDetailsClickListener(this, 0));
		amountInput.setTypeface(SessionState.getInstance().regularFont);
		dateView.setTypeface(SessionState.getInstance().condensedFont);
		amountView.setTypeface(SessionState.getInstance().condensedBoldFont);
		statusView.setTypeface(SessionState.getInstance().boldFont);
		idView.setTypeface(SessionState.getInstance().boldFont);
		TextView optionView = view.findViewById(R.id.option_title);
		optionView.setTypeface(SessionState.getInstance().regularFont);
		TextView transactionDetailNumberView = view.findViewById(R.id.transaction_details_number);
		transactionDetailNumberView.setTypeface(SessionState.getInstance().regularFont);

		// The floating button may be missing from the layout, so it is null-checked here and in
		// showTransaction.
		fab = view.findViewById(R.id.fab);
        if (fab != null) {
			fab.setOnClickListener(new TransactionDetailsClickListener(this, 1));
        }
        progressLayout = view.findViewById(R.id.progress_view);
    	statusContainer = view.findViewById(R.id.statusContainer);
    	appState = SessionState.getInstance();
        
        /** Setup the transaction processing fragment when creating this activity **/
		J_2 fragmentManager = w().u.b();
		taskFragment = (TransactionTaskFragment)fragmentManager.C("task");
	
		if(taskFragment == null) {
			taskFragment = new TransactionTaskFragment();// new fragment for processing the task in background thread.
			androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
			fragmentTransaction.f(0, taskFragment, "task", 1);
			fragmentTransaction.e(false);
		}
        
        return view;
    }
	
	/** 
	 * Options menu
	 */
	@Override
	public final void R(Menu menu) {
	}
	
	/**
	 * Options menu handling
	 */
	@Override
	public final boolean X(MenuItem item) {
		// Only item id 19 opens the input dialog, but true is returned for every item.
		if (item.getItemId() == 19) {
			InputDialogFragment inputDialog = new InputDialogFragment();
			inputDialog.u0(false);
			inputDialog.v0(x(), "dialog");
		}
		return true;
	}
	
	/**
	 * Method for producing the receipt
	 */
	@Override
	public final Bitmap getReceiptImage(String imagePath) {
		// Get details to be added to the template.
		String invoiceNumber = selectedTransaction.info.invoiceNumber;
		// Cart lines come from the first item's own order, while the on-screen list uses the
		// session's current order.
		ArrayList cartList = (ArrayList)((ItemView)selectedTransaction.info.items.get(0)).order.lineItems;

		ReceiptManager receiptManager = ReceiptManager.getInstance();
		activity.getResources();
		Bitmap receiptImage = EmvTags.toBitmap(receiptManager.buildReceipt(cartList, invoiceNumber, selectedTransaction, imagePath));

		return receiptImage;
	}
	
	@Override
	public final void b0(Bundle savedInstanceState) {
		// The shown DetailData is saved, or the offline order when no DetailData is shown.
		savedInstanceState.putSerializable("EXTRA_REPORTING_RESULT", transaction != null ? transaction : (Serializable) reportTransaction);
		savedInstanceState.putString("EXTRA_TRANSACTION_ID", transactionId);
	}
	
	@Override
	public final void onInput(String data) {
		// show send receipt
		if (ApiConfig.isInvalidEmail(data)){
			showErrorDialog(4, F().getString(R.string.invalid_email));
		} else {
			AppController.getInstance().emailReceipt(activity, data, transaction.info.invoiceNumber, TransactionTaskFragment.detailTask);
		}
	}
	
	@Override
	public final void onCancel() {
	}
	
	@Override
	public final String validateInput(String message) {
		return null;
	}

    /**
     * Dismisses the open dialog first and then acts by dialog id; any id not listed, such as 4,
     * only dismisses.
     */
    @Override
    public final void onResult(int dialogId, int button) {
		dismissDialog();

        switch (dialogId) {
            // Dialogs 2 and 9 call finish only when the detail fragment id is not found.
            case 2:
                if(button == DialogInterface.BUTTON_NEUTRAL) {
                    q_2 detailsFrag = w().u.b().B(R.id.fragmentTransactionDetail);
                    if (detailsFrag == null) {
                        w().finish();
                    }
                }
                break;

            case 9:
                if(button == DialogInterface.BUTTON_NEUTRAL) {
                    q_2 detailsFrag = w().u.b().B(R.id.fragmentTransactionDetail);
                    if(detailsFrag == null) {
                        w().finish();
                    }// if there are two fragments showing the finish() will cause it to break.
                }

                break;
            case 10:
                if(button == DialogInterface.BUTTON_NEUTRAL) {
                    showTransaction(transaction);
                }
                break;
            // Dialog 106 follows the first-entry alert from ReportResultRunnable; here finish is
            // called before restartApplication.
            case 106:
            	if (button == DialogInterface.BUTTON_NEUTRAL) {
            		w().finish();
            		((ReaderBaseActivity)w()).restartApplication();
            	}
            	break;
            case 11:
            	/* A confirmation dialog has been presented to the user after they selected an action
            	 * to perform on a transaction. At this moment, perform the specified action. */
                if(button == DialogInterface.BUTTON_POSITIVE) {
                   
                	// Works on the first item's transactionId and amount. The amount has its
                	// trailing zeros stripped, so 12.50 is sent as "12.5" and 12.00 as "12".
                	ItemView item = (ItemView)transaction.info.items.get(0);
                	String cardNumber = null;
                	
                	// cardNumber stays null if any link in item.payment.card is missing, and
                	// processRefund then receives null.
                	try {
                		cardNumber = item.payment.card.cardNumber;
                	} catch (Exception ex) {
                		// We don't really care if the user doesn't have the CC
                	}

                	// Void and refund differ only in the TransactionType that is stored in
                	// readerState and sent as its NVP value; both pass voidTask.
                	if(pendingAction == TransactionAction.VOID) {
                		TransactionType voidType = TransactionType.VOID;
                		SessionState.getInstance().readerState = voidType;
                		AppController.getInstance().processRefund(activity, voidType.getNVPValue(), item.transactionId,
								item.amount.stripTrailingZeros().toString(), cardNumber, TransactionTaskFragment.voidTask);
                	} else if(pendingAction == TransactionAction.REFUND) {
                		TransactionType refundType = TransactionType.CREDIT;
                		SessionState.getInstance().readerState = refundType;
                		AppController.getInstance().processRefund(activity, refundType.getNVPValue(), item.transactionId,
								item.amount.stripTrailingZeros().toString(), cardNumber, TransactionTaskFragment.voidTask);
                	}
                }
                break;
        }
    }
    
    /**
     * Shows Void for the six pending or authorized statuses when SUBMIT_UPDATE is registered, and
     * hides the button for refund-settled and voided. Any other status shows Refund when
     * SUBMIT_REFUND is registered. Without the needed permission the button is INVISIBLE.
     */
    public final void updateActionButton(ItemView item) {
    	// Reset first, so a hidden button never leaves an earlier action for dialog 11 to perform.
    	pendingAction = TransactionAction.NONE;

		SessionState localInstance = SessionState.getInstance();
		if (item.status == TransactionStatus.AUTHORIZED_PENDING_CAPTURE
    			|| item.status == TransactionStatus.CAPTURED_PENDING_SETTLEMENT
    			|| item.status == TransactionStatus.REFUND_PENDING_SETTLEMENT
    			|| item.status == TransactionStatus.PENDING_FINAL_SETTLEMENT
    			|| item.status == TransactionStatus.PENDING_SETTLEMENT
    			|| item.status == TransactionStatus.AUTHORIZED_PENDING_RELEASE) {

			if (localInstance.isRegistered(Permission.SUBMIT_UPDATE)) {
				actionButton.setText(F().getString(R.string.button_void));
				actionButton.setVisibility(View.VISIBLE);
				pendingAction = TransactionAction.VOID;
			} else {
				actionButton.setVisibility(View.INVISIBLE);
			}

    	} else if(item.status == TransactionStatus.REFUND_SETTLED_SUCCESSFULLY ||
    			item.status == TransactionStatus.VOIDED){
    		actionButton.setVisibility(View.INVISIBLE);
    	} else {
    		if (localInstance.isRegistered(Permission.SUBMIT_REFUND)) {
    			actionButton.setText(F().getString(R.string.button_refund));
    			actionButton.setVisibility(View.VISIBLE);
    			pendingAction = TransactionAction.REFUND;
    		} else {
    			actionButton.setVisibility(View.INVISIBLE);
    		}
    	}
    }

    /**
     * The Handler binds to the calling thread's looper; the TaskRunnable gets the value and code
     * 19 after 300 ms.
     */
    public final void runDelayed(String value) {
    	new Handler().postDelayed(new TaskRunnable(this, value, 19), 300);
    }

    /**
     * Emails the receipt of the current transaction to the given address.
     */
    public final void sendEmailReceipt(String email) {
    	// A null address does nothing. An invalid address, or no transaction shown, gives error
    	// dialog 4.
    	if (email != null) {
    		if (ApiConfig.isInvalidEmail(email)) {
    			showErrorDialog(4, F().getString(R.string.invalid_email));
    		} else if (transaction == null) {
    			showErrorDialog(4, "Please first select a transaction");
    		} else {
    			AppController.getInstance().emailReceipt(activity, email, transaction.info.invoiceNumber, TransactionTaskFragment.detailTask);
    		}
    	}
    }
    
    /** 
     * Retained fragment that receives the results of the transaction tasks.
     */
    public static class TransactionTaskFragment extends q_2 implements NotificationListener, TransactionDetailsCallback, ReportResultListener {

        /**
         * These are static and replaced each time Q runs, and each new dispatcher takes this
         * fragment as its listener.
         */
        public static ResultDispatcher detailTask;
        public static ResultDispatcher voidTask;
        public static ResultDispatcher refundTask;
    
        /************* Activity Lifecycle Methods  ***************/
        @Override
        public final void Q(Bundle savedInstanceState) {
            super.Q(savedInstanceState);
            
            o0();// make sure retains static fields.

            refundTask = new ResultDispatcher(9);
            detailTask = new ResultDispatcher(2);// this task is used to retrieve the details of a transaction.
            voidTask = new ResultDispatcher(0);// this task is used to void or refund a transaction.
            refundTask.listener = this;
            detailTask.listener = this;
            voidTask.listener = this;
        }

        /**
         * A single null check on detailTask guards all three, because Q always assigns them
         * together.
         */
        @Override
        public final void T() {
            K_3 = true;
           
            if(detailTask != null) {
                detailTask.clearListener();
                voidTask.clearListener();
                refundTask.clearListener();
                refundTask.clearListener();
            }
        }
        
        /**
         * Each callback posts a runnable on AlertFragment.logger that carries this fragment and
         * the payload, instead of touching views directly.
         */
        @Override
		public final void onProgress(String message) {
			AlertFragment.logger.post(new ShowPrimaryMessageRunnable(this, message));
		}
        
        @Override
    	public final void onError3(String message) {
			AlertFragment.logger.post(new ResetAndShowFailureRunnable(this, message));
    	}

        @Override
        public final void onStart() {
        }
        
        @Override
    	public final void onError4(String message) {
        	AlertFragment.logger.post(new ResetAndShowWarningRunnable(this, message));
    	}

		/**
		 * Notifications become a ReportResultRunnable, which shows the receipt or error alert.
		 */
		@Override
		public final void onNotification(GatewayResponse notificationEvent) {
			AlertFragment.logger.post(new ReportResultRunnable(this, notificationEvent));
		}

		@Override
		public final void onReport2(DetailData report) {
			AlertFragment.logger.post(new ShowReceiptAvailabilityRunnable(this, report));
		}
    }
}
