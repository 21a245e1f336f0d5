/*
 * Shows one tab of the transaction history: a list chosen by the integer TYPE argument, with the
 * fragment registering itself in the matching field of TransactionHistoryActivity. Q writes into
 * historyActivity, which only O sets, so O has to have run first. M takes the SessionState list
 * for the type and attaches a ListItemAdapter built on this fragment. The nested retained
 * TransactionListTaskFragment holds static dispatchers whose callbacks post runnables that open
 * details or show errors.
 */
package net.gartelix.mobilemerchantandroid.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.activity.ReaderBaseActivity;
import app.callbacks.ReportListener;
import app.callbacks.ReportResultListener;
import app.callbacks.ResultDispatcher;
import app.cart.SessionState;
import app.ui.adapters.ListItemAdapter;
import offline.OfflineOrder;
import reporting.DetailData;
import ui.AlertFragment;

import androidx.fragment.app.J_2;
import androidx.fragment.app.q_2;
import androidx.fragment.app.u_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.TransactionHistoryActivity;

public class TransactionListFragment extends AlertFragment {

	public SwipeRefreshLayout refreshLayout;

	public ListView listView;

	public ListItemAdapter listAdapter;

	public TransactionListTaskFragment taskFragment;

	/**
	 * Set in O from the attached activity; Q stores this fragment in one or more of its fields.
	 */
	public TransactionHistoryActivity historyActivity;

	/**
	 * This is the type of list that is being shown.
	 * 1 = Approved
	 * 2 = Declined
	 * 3 = Pending
	 * 4 = Voided
	 * 5 = Refunds
	 */
	public int listType = -1;
	/**
	 * Types 1 to 4 fill transactions, while type 5 fills unsettledTransactions. Both start empty
	 * and are then pointed at the SessionState lists themselves.
	 */
	public ArrayList transactions = new ArrayList();
	public ArrayList unsettledTransactions = new ArrayList();
    public String searchText;
	public SessionState appState;
    public u_2 activity;

	/**
	 * Handles clicks on the list items.
	 */
	public final TransactionItemClickListener itemClickListener = new TransactionItemClickListener(this);


	/**
	 * Update the listview after pulling down
	 */
	public final com.google.android.material.datepicker.ScreenCallbacks refreshListener = new com.google.android.material.datepicker.ScreenCallbacks(20, this);


	@Override
	public final void O(Activity activity) {
		K_3 = true;
        historyActivity = (TransactionHistoryActivity)activity;
	}
    
    /**
     * Reads the list type from the arguments and registers this fragment with the activity.
     */
    @Override
    public final void Q(Bundle savedInstanceState) {
        super.Q(savedInstanceState);
        
        // A missing TYPE leaves listType at -1, so nothing is registered and M shows error dialog
        // 6.
        Bundle args = l;
       
        listType = args.getInt("TYPE", -1);

		switch (listType) {
		case 1:// this is for approved objects.
			historyActivity.approvedFragment = this;
			break;

		case 2:// this is for declined objects.
			historyActivity.declinedFragment = this;
			break;

		case 3:// this is for pending objects.
			historyActivity.pendingFragment = this;
			break;

		case 4:// this is for voided objects.
			historyActivity.voidedFragment = this;
			// falls through
		case 5:// this is for refunds
			historyActivity.refundsFragment = this;
			break;

		default:
			break;
		}
    }
	
	@Override
	public final View S(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_transaction_list, container, false);


		this.listView = view.findViewById(R.id.transaction_list);

        this.refreshLayout = view.findViewById(R.id.swiperefresh);
        this.refreshLayout.g = refreshListener;
        refreshLayout.j = 100;

        activity = w();
        appState = SessionState.getInstance();
		
		/** Setup the transaction processing fragment when creating this activity **/
		J_2 fragmentManager = w().u.b();
        // A new task fragment is added under this tag only when none is found.
        taskFragment = (TransactionListTaskFragment)fragmentManager.C("transactiondetails");
	
		if(taskFragment == null) {
			taskFragment = new TransactionListTaskFragment();
			androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
			fragmentTransaction.f(0, taskFragment, "transactiondetails", 1);
			fragmentTransaction.e(false);	
		}
		
		return view;
	}
	
	@Override
	public final void M(Bundle savedInstanceState) {
		K_3 = true;

		// -1 means the arguments lacked TYPE; the error dialog is shown and no adapter is
		// attached.
		if(listType == -1) {
			showErrorDialog(6, F().getString(R.string.invalid_transaction));
		} else {
			switch(listType) {
			case 1:// approved
				transactions = appState.approvedItems;
				break;

			case 2:// declined items.
				transactions = appState.declinedItems;
				break;
			case 3:// pending items
				transactions = appState.pendingItems;
				break;

			case 4: // voided
				transactions = appState.voidedItems;
				break;

            case 5:// refunds
                unsettledTransactions = appState.refundedItems;
                break;
			default:
				break;
			}
			
			// Link the adapter with the listview.
			listAdapter = new ListItemAdapter(this, w());
			
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(itemClickListener);
			listView.setAdapter(new ListItemAdapter(this, w()));


			listView.setOnItemClickListener(itemClickListener);
		}
	}
	
    /**
     * Every dialog result only dismisses the dialog.
     */
    @Override
    public final void onResult(int dialogId, int button) {// handle the popup dialog.
		dismissDialog();
	}
    
    /**
     * Points the fields at the current SessionState lists for the type, then re-attaches and
     * notifies listAdapter. The view steps run only once S has set listView.
     */
    public final void refreshList() {
    	switch(listType) {
    	case 1:// Approved
    		transactions = SessionState.getInstance().approvedItems;
    		break;
    	case 2: // Declined
    		transactions = SessionState.getInstance().declinedItems;
    		break;
    	case 3:// Pending
    		transactions = SessionState.getInstance().pendingItems;
    		break;

    	case 5:// Refunds
            unsettledTransactions = SessionState.getInstance().refundedItems;
            break;
    	default:
    		break;
    	}
		if(listView != null) {
            listView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
            listView.invalidate();
		}
    }

    /** 
     * Retained fragment that receives the results of the list tasks.
     */
    public static class TransactionListTaskFragment extends q_2 implements ReportResultListener, ReportListener {

        /**
         * Static and recreated each time Q runs, with this fragment as their listener.
         */
        public static ResultDispatcher listTask;
        public static ResultDispatcher reportTask;

        /************* Activity Lifecycle Methods  ***************/
        @Override
        public final void Q(Bundle savedInstanceState) {
            super.Q(savedInstanceState);
            
            o0();// make sure retains static fields.

            listTask = new ResultDispatcher(9);
            listTask.listener = this;
            reportTask = new ResultDispatcher(3);
            reportTask.listener = this;
        }
        
        /**
         * Clears listTask's listener only after Q has created it.
         */
        @Override
        public final void T() {
            K_3 = true;

            if(listTask != null) {
                listTask.clearListener();
            }
        }

        /**
         * An offline order from a report is posted on AlertFragment.logger as an
         * OpenDetailsOrErrorRunnable.
         */
        @Override
		public final void onReport(final OfflineOrder item) {
        	AlertFragment.logger.post(new OpenDetailsOrErrorRunnable(this, item));
		}

        /**
         * Start is posted on ReaderBaseActivity.stateHolder rather than on AlertFragment.logger.
         */
        @Override
        public final void onStart() {
            ReaderBaseActivity.stateHolder.post(new ShowTitleMessageRunnable(this));
        }

        /**
         * Both error callbacks dismiss the dialog and show alert 8 directly on the calling thread,
         * not through a posted runnable.
         */
        @Override
    	public final void onError4(String message) {
        	((ReaderBaseActivity)w()).dismissDialog();
        	((ReaderBaseActivity)w()).showAlert(8,message);
    	}

        @Override
    	public final void onError(String message) {
			((ReaderBaseActivity)this.w()).dismissDialog();
			((ReaderBaseActivity)this.w()).showAlert(8,message);
    	}

		/**
		 * A DetailData report is posted as an OpenTransactionDetailsRunnable.
		 */
		@Override
		public final void onReport2(DetailData report) {
			AlertFragment.logger.post(new OpenTransactionDetailsRunnable(this, report));
		}
    }
}
