package net.gartelix.mobilemerchantandroid.priravio.activities;

import app.authorize.ApiFactory;
import app.authorize.ApiService;

import app.activity.ReaderBaseActivity;
import app.activity.ResponseCallback;

import cache.DataCache;

import config.ApiConfig;

import app.callbacks.AppController;

import env.Environment2;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.adapters.RecyclerTouchListener;
import app.ui.adapters.SetupListAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.priravio.callbacks.TaxListListener;

import java.util.ArrayList;

import net.gartelix.mobilemerchantandroid.R;

/**
 * The store's tax types. A tap opens the tax for editing (request 1101), the add buttons open an
 * empty tax screen (request 1100); either result with KEY_INTENT_EXTRA_TAX_EDIT reloads the list.
 * ResponseCallback (default kind) fills the list.
 */
public class TaxListActivity extends ReaderBaseActivity implements View.OnClickListener {

    public static final int INITIAL_STATE = 0;
    public final ArrayList taxItems = new ArrayList();
    public SetupListAdapter adapter;
    public ApiService apiService;
    public TaxListActivity activity;
    public RecyclerView recyclerView;
    public RelativeLayout emptyStateLayout;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without permissions or an initialized app, the screen restarts the app and closes before
        // any view exists.
        if (!permissionsGranted || !AppController.initialized) {
            restartApplication();
            finish();
            return;
        }
        setContentView(R.layout.activity_tax_list);
        activity = this;
        emptyStateLayout = findViewById(R.id.no_data_view);
        recyclerView = findViewById(R.id.county_list);
        swipeRefreshLayout = findViewById(R.id.swiper);
        swipeRefreshLayout.g = new h0.i_2() {
            @Override
            public void j() {
                reload();
            }
        };
        // The button, the add button and its label all open the same empty tax screen through
        // onClick.
        FloatingActionButton fabButton = findViewById(R.id.departments_fab);
        fabButton.setOnClickListener(this);
        findViewById(R.id.departments_add_button).setOnClickListener(this);
        findViewById(R.id.departments_add_label).setOnClickListener(this);

        // Mode 2 shows each tax with its rate.
        adapter = new SetupListAdapter(2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(1);
        recyclerView.j0(layoutManager);
        recyclerView.i0(new d0.k_2());
        recyclerView.h0(adapter);
        // Row taps go to TaxListListener, which opens the tax for editing.
        recyclerView.h(new RecyclerTouchListener(this, recyclerView, new TaxListListener(this)));

        initToolbarWithTitle("TAX TYPES");
        F().k0(R.drawable.ic_arrow_back);
        F().h0(true);

        apiService = (ApiService) ApiFactory.create(AppController.environment == Environment2.SANDBOX);

        // A filled cache is shown at once; an empty one is loaded from the server.
        if (DataCache.getInstance().taxes != null && DataCache.getInstance().taxes.size() != 0) {
            // The cache is copied into taxItems, and the adapter is given that same list.
            taxItems.clear();
            taxItems.addAll(DataCache.getInstance().taxes);
            adapter.items = taxItems;
            adapter.notifyDataSetChanged();
        } else {
            // The empty view is shown before the request starts.
            emptyStateLayout.setVisibility(View.VISIBLE);
            reload();
        }
    }

    /**
     * Fetches the tax list; the response callback stops the spinner and fills the adapter.
     */
    public final void reload() {
        swipeRefreshLayout.setRefreshing(true);
        // The response is handled by ResponseCallback kind 7.
        apiService.getTaxes(ApiConfig.getAccessToken(), AppController.skuConfig.accountId)
                .enqueue(new ResponseCallback(this, 7));
    }

    /**
     * Reached after the session-expired dialog closed this screen: back to the login flow.
     */
    public final void afterFinish() {
        restartApplication();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add result (1100) and the edit result (1101) reload only when they are OK and carry
        // the edit flag set.
        if ((requestCode == 1100 || requestCode == 1101) && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra("KEY_INTENT_EXTRA_TAX_EDIT", false)) {
            reload();
        }
    }

    @Override
    public final void onClick(View view) {
        // Clicks on any other view do nothing.
        switch (view.getId()) {
            case R.id.departments_fab:
            case R.id.departments_add_button:
            case R.id.departments_add_label:
                startActivityForResult(new Intent(this, AddTaxActivity.class), 1100);
                break;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every selection is reported as handled, so the base class never receives one.
        return true;
    }
}
