/*
 * List screen for departments, shown from the cached list or loaded from the API when the cache is
 * empty, inside a swipe-to-refresh layout. Touches on the list and refresh gestures are passed to
 * DepartmentsListCallbacks. The add buttons start the add-department screen for a result; a
 * positive result marks the cached departments as changed and reloads them.
 */
package net.gartelix.mobilemerchantandroid.priravio.activities;

import app.authorize.ApiFactory;
import app.authorize.ApiService;

import app.activity.ReaderBaseActivity;
import app.activity.ResponseCallback;

import cache.DataCache;

import config.ApiConfig;

import app.callbacks.AppController;

import env.Environment2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.adapters.RecyclerTouchListener;
import app.ui.adapters.SetupListAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.priravio.callbacks.DepartmentsListCallbacks;

import app.adapter.UiMessageHandler;

import java.util.ArrayList;

import net.gartelix.mobilemerchantandroid.R;

public class DepartmentsListActivity extends ReaderBaseActivity implements View.OnClickListener {

    public static final int defaultCode = 0;
    /**
     * Working copy of the cached departments that is handed to the adapter.
     */
    public final ArrayList departments = new ArrayList<>();
    public SetupListAdapter departmentAdapter;
    public ApiService apiService;
    public ProgressDialog progressDialog;
    public DepartmentsListActivity activity;
    public RecyclerView recyclerView;
    public ImageView addButton;
    public TextView addLabel;
    public RelativeLayout emptyView;

    private final UiMessageHandler handler = new UiMessageHandler(20, this);
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissionsGranted) {
            AppController.getInstance();
            if (!AppController.initialized) {
                handleAppNotInitialized();
                finish();
                return;
            }
            // Views are set up only after the permission and initialization checks pass; otherwise
            // the screen finishes.
            setContentView(R.layout.activity_departments_list);

            boolean useSandbox;
            activity = this;

            emptyView = findViewById(R.id.no_data_view);
            recyclerView = findViewById(R.id.county_list);
            swipeRefreshLayout = findViewById(R.id.swiper);
            addButton = findViewById(R.id.departments_add_button);
            addLabel = findViewById(R.id.departments_add_label);
            FloatingActionButton fabButton = findViewById(R.id.departments_fab);
            fabButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
            addLabel.setOnClickListener(this);
            departmentAdapter = new SetupListAdapter(defaultCode);

            getApplicationContext();
            LinearLayoutManager layoutManager = new LinearLayoutManager(1);
            recyclerView.j0(layoutManager);
            recyclerView.i0(new d0.k_2());
            recyclerView.h0(departmentAdapter);

            recyclerView.h(new RecyclerTouchListener(this.activity, recyclerView,
                    new DepartmentsListCallbacks(this)));

            swipeRefreshLayout.g = new DepartmentsListCallbacks(this);

            initToolbar();

            final j1.d_2 actionBar =
                    F();
            actionBar.k0(R.drawable.ic_arrow_back);
            actionBar.h0(true);

            if(AppController.environment == Environment2.SANDBOX){
                useSandbox = true;
            }else{
                useSandbox = false;
            }
            this.apiService = (ApiService) ApiFactory.create(useSandbox);

            // A non-empty cache is shown right away; otherwise the empty view is made visible and
            // a load starts.
            if (DataCache.getInstance().departments != null &&
                    DataCache.getInstance().departments.size() != 0) {

                departments.clear();
                departments.addAll(DataCache.getInstance().departments);
                departmentAdapter.items = departments;
                departmentAdapter.d();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                loadDepartments();
            }
        } else {
            handleAppNotInitialized();
            finish();
        }
    }

    /**
     * Sends the departments request with the access token and account id; the response is handled
     * by a ResponseCallback created with code 5.
     */
    public final void loadDepartments() {
        swipeRefreshLayout.m(true);

        apiService
                .getDepartments(ApiConfig.getAccessToken(),
                        AppController.skuConfig.accountId)
                .enqueue(new ResponseCallback(this, 5));
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1102 matches the request code used in onClick; the list reloads only on RESULT_OK with
        // the department edit flag set in the returned intent.
        if (requestCode == 1102 && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("KEY_INTENT_EXTRA_DEPT_EDIT", false)) {
                DataCache.getInstance().departmentsChanged = true;
                loadDepartments();
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            // The floating button, the add button and its label all open the same add-department
            // screen.
            case R.id.departments_fab:
            case R.id.departments_add_button:
            case R.id.departments_add_label:
                Intent addDepartmentIntent = new Intent(this, AddDepartmentActivity.class);
                startActivityForResult(addDepartmentIntent, 1102);
                break;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no menu item is passed on to the superclass.
        return true;
    }
}
