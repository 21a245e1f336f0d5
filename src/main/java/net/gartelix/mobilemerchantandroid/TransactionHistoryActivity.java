package net.gartelix.mobilemerchantandroid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.J_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.activity.PageChangeListener;
import app.activity.ReaderBaseActivity;
import app.activity.TransactionPagerAdapter;
import app.callbacks.AppController;
import app.callbacks.LoadListener;
import app.callbacks.ResultDispatcher;
import app.cart.SessionState;
import net.gartelix.mobilemerchantandroid.anet.AnetService;
import net.gartelix.mobilemerchantandroid.fragments.TransactionListFragment;
import transaction.ItemView;
import transaction.TransactionStatus;

/**
 * Transaction history: a pager of the last transaction, unsettled, settled, voided, refund and
 * cash lists, plus a search by transaction id. The lists live in SessionState; the retained
 * task fragment receives the service results and this screen rebuilds and redraws the lists.
 */
public class TransactionHistoryActivity extends ReaderBaseActivity {

    public TransactionHistoryActivity activity;
    public TransactionHistoryActivity self;
    public SessionState session;

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public View selectedTabView;
    public EditText searchEdit;
    public Button searchButton;

    // Registered by each TransactionListFragment in its Q() by list type.
    public TransactionListFragment approvedFragment;
    public TransactionListFragment declinedFragment;
    public TransactionListFragment pendingFragment;
    public TransactionListFragment voidedFragment;
    public TransactionListFragment refundsFragment;

    public TransactionTaskFragment taskFragment;
    public LogoutFragment logoutFragment;

    /**
     * Splits the voided and the refund transactions out of the unsettled (approvedItems) and the
     * settled (declinedItems) lists into pendingItems (VOIDED tab) and voidedItems (REFUND tab).
     */
    public static void buildTransactionLists(TransactionHistoryActivity activity) {
        SessionState state = SessionState.getInstance();
        // New lists on every call, so rebuilding never duplicates entries.
        ArrayList voided = new ArrayList();
        ArrayList refunds = new ArrayList();
        // Unsettled entries come before settled ones in both derived lists.
        collectByStatus(state.approvedItems, voided, refunds);
        collectByStatus(state.declinedItems, voided, refunds);
        state.pendingItems = voided;
        state.voidedItems = refunds;
    }

    private static void collectByStatus(ArrayList source, ArrayList voided, ArrayList refunds) {
        // A list not fetched yet adds nothing.
        if (source == null) {
            return;
        }
        for (Object entry : source) {
            // Entries that are not ItemView are skipped.
            if (!(entry instanceof ItemView)) {
                continue;
            }
            TransactionStatus status = ((ItemView) entry).status;
            // [VOIDED A, approved B, REFUND_SETTLED_SUCCESSFULLY C] gives voided [A] and refunds
            // [C]; any other status lands in neither list.
            if (status == TransactionStatus.VOIDED) {
                voided.add(entry);
            } else if (status == TransactionStatus.REFUND_PENDING_SETTLEMENT
                    || status == TransactionStatus.REFUND_SETTLED_SUCCESSFULLY) {
                refunds.add(entry);
            }
        }
    }

    /**
     * Redraws every list page that is attached; pages not created yet read the lists when built.
     */
    public static void refreshFragments(TransactionHistoryActivity activity) {
        if (activity == null) {
            return;
        }
        TransactionListFragment[] pages = {activity.approvedFragment, activity.declinedFragment,
                activity.pendingFragment, activity.voidedFragment, activity.refundsFragment};
        for (TransactionListFragment page : pages) {
            // A null page is one that no TransactionListFragment has registered yet.
            if (page != null && page.listView != null) {
                page.refreshList();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without permissions or an initialized controller, the app restarts and this screen
        // closes without building anything.
        if (!permissionsGranted || !AppController.getInstance().initialized) {
            restartApplication();
            finish();
            // Keeps the rest of onCreate from running on a finishing screen.
            return;
        }
        // activity and self both hold this instance.
        activity = this;
        self = this;
        session = SessionState.getInstance();
        setContentView(R.layout.activity_transaction_history);
        initToolbar();
        F().h0(true);

        J_2 fragmentManager = u.b();
        // Retained fragments are found again by tag after a recreation.
        taskFragment = (TransactionTaskFragment) fragmentManager.C("task");
        // A ReportHandler is added only when none is found, so a single fragment is the
        // dispatchers' listener.
        if (taskFragment == null) {
            taskFragment = new ReportHandler();
            androidx.fragment.app.a_2 transact = new androidx.fragment.app.a_2(fragmentManager);
            transact.f(0, taskFragment, "task", 1);
            transact.e(false);
        }
        logoutFragment = (LogoutFragment) fragmentManager.C("logoutrf");
        if (logoutFragment == null) {
            logoutFragment = new LogoutFragment();
            androidx.fragment.app.a_2 transact = new androidx.fragment.app.a_2(fragmentManager);
            transact.f(0, logoutFragment, "logoutrf", 1);
            transact.e(false);
        }

        searchEdit = findViewById(R.id.searchEdit);
        searchButton = findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new SearchClickListener(this));

        viewPager = findViewById(R.id.viewPager);
        TransactionPagerAdapter adapter = new TransactionPagerAdapter(fragmentManager);
        adapter.context = this;
        viewPager.v(adapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.l(viewPager, false);
        // Every tab gets the bold title view; the first one starts selected.
        for (int i = 0; i < adapter.g(); i++) {
            app.tabs.TabEntry tab = tabLayout.e(i);
            View tabView = LayoutInflater.from(this).inflate(R.layout.custom_tab_view, null);
            TextView title = tabView.findViewById(R.id.tab_title_text);
            title.setTypeface(session.boldFont);
            title.setText(adapter.h(i));
            if (i == 0) {
                title.setSelected(true);
                selectedTabView = title;
            }
            tab.customView = tabView;
        }
        viewPager.b(new PageChangeListener(this, 1));
        session.refreshEnabled = true;

        // Built from what the session already holds, so the pages show the last known lists while
        // the fetch runs.
        buildTransactionLists(this);
        // Must come before fetchLists, which hands the static dispatchers to the services; before
        // this they may still be null.
        taskFragment.createDispatchers();
        fetchLists();
    }

    /**
     * The unsettled and settled lists are fetched on every opening, on a pull to refresh and on
     * the return from a transaction's details; TransactionHistoryLoader fetches the cash list
     * again after the settled one.
     */
    public final void fetchLists() {
        // The unsettled and settled requests share historyReceiver; only the cash request uses
        // dispatcher.
        AppController.fetchUnsettledTransactions(this, TransactionTaskFragment.historyReceiver);
        // The cash sales stored on the device fill the CASH page.
        try {
            Intent cashIntent = new Intent(getApplicationContext(), AnetService.class);
            cashIntent.putExtra("TYPE", "EXTRA_TYPE_CASH_TRANSACTION_LIST");
            cashIntent.putExtra("EXTRA_RESULT_RECEIVER", TransactionTaskFragment.dispatcher);
            // startService can throw when the app may not start services, for instance from the
            // background; catching it lets the settled request still go out.
            getApplicationContext().startService(cashIntent);
        } catch (Exception e) {
            // the service could not be started; the CASH page stays as it was
        }
        try {
            Intent settledIntent = new Intent(getApplicationContext(), AnetService.class);
            settledIntent.putExtra("TYPE", "EXTRA_TYPE_SETTLED_TRANSACTION_LIST");
            settledIntent.putExtra("EXTRA_RESULT_RECEIVER", TransactionTaskFragment.historyReceiver);
            getApplicationContext().startService(settledIntent);
        } catch (Exception e) {
            // the service could not be started; the SETTLED page stays as it was
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the details (678, from a list row or the search), where it may have been voided or refunded
        if ((requestCode & 0xffff) == 678) {
            fetchLists();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only Up is acted on, but true is returned for every item, so every item counts as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pages redraw on every return to the screen, even before a refetch finishes.
        refreshFragments(this);
    }

    /**
     * Retained, view-less fragment that owns the dispatchers of the history requests, so results
     * that arrive during a rotation still reach the screen.
     */
    public static class TransactionTaskFragment extends androidx.fragment.app.q_2 {
        /** cash transaction list (kind 4) */
        public static ResultDispatcher dispatcher;
        /** unsettled transaction list (kind 8) */
        public static ResultDispatcher historyReceiver;
        /** details of a searched transaction (kind 10) */
        public static ResultDispatcher summaryReceiver;

        @Override
        public void Q(Bundle savedInstanceState) {
            super.Q(savedInstanceState);
            o0();
            // Makes this fragment the dispatchers' listener when it is created.
            createDispatchers();
        }

        /**
         * Creates the dispatchers once and makes this fragment their listener; the screen calls it
         * too, because the fragment's Q() may run only after the first request is sent.
         */
        public final void createDispatchers() {
            // Static, so the dispatchers outlive this fragment and are created once; later calls
            // only move their listener here.
            if (dispatcher == null) {
                dispatcher = new ResultDispatcher(4);
                historyReceiver = new ResultDispatcher(8);
                summaryReceiver = new ResultDispatcher(10);
            }
            dispatcher.listener = this;
            historyReceiver.listener = this;
            summaryReceiver.listener = this;
        }

        @Override
        public void T() {
            super.T();
                // The three are created together, so this one check covers all of them.
                if (dispatcher != null) {
                // The dispatchers stay; only their listener is cleared.
                dispatcher.clearListener();
                historyReceiver.clearListener();
                summaryReceiver.clearListener();
            }
        }
    }

    /**
     * The task fragment instance the dispatchers hand their results to.
     */
    public static final class ReportHandler extends TransactionTaskFragment {
    }

    /**
     * Retained fragment that receives the logout outcome.
     */
    public static class LogoutFragment extends androidx.fragment.app.q_2 implements LoadListener {
        public static ResultDispatcher loader;

        @Override
        public void Q(Bundle savedInstanceState) {
            super.Q(savedInstanceState);
            o0();
            // Unlike the history dispatchers, a new loader replaces the static one each time this
            // fragment is created.
            loader = new ResultDispatcher(11);
            loader.listener = this;
        }

        @Override
        public final void onSuccess() {
            // Posted through stateHolder instead of acting inside this callback.
            ReaderBaseActivity.stateHolder.post(new FinishActivityRunnable(this));
        }

        @Override
        public final void onFailure(String errorMessage, Exception error) {
            // A failure is handed on to FinishRunnable; errorMessage and error are not passed on.
            ReaderBaseActivity.stateHolder.post(new FinishRunnable(this));
        }

        @Override
        public final void onProgress(String message) {
            // Each progress message is handed to ErrorToastRunnable.
            ReaderBaseActivity.stateHolder.post(new ErrorToastRunnable(this, message));
        }
    }
}
