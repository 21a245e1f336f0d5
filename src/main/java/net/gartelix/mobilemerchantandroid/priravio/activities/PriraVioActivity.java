package net.gartelix.mobilemerchantandroid.priravio.activities;

import app.authorize.ApiFactory;
import app.authorize.ApiService;

import app.activity.ReaderBaseActivity;

import config.ApiConfig;

import app.callbacks.AppController;
import cache.DataCache;

import env.Environment2;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.priravio.callbacks.PriraVioExitListener;
import app.priravio.callbacks.SetupResponseCallback;
import app.ui.adapters.ItemClickListener;
import app.ui.adapters.RecyclerTouchListener;
import app.ui.adapters.SetupListAdapter;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.sku.bulkupload.datamodel.AddPriceTierRequest;
import net.gartelix.sku.bulkupload.datamodel.PriraVioMenuItem;

/**
 * The catalog home. Opening it runs the store setup chain through SetupResponseCallback: merchant
 * store (202), price tiers (203, a retail tier is created when there is none), taxes (205),
 * departments (206), categories (207) and sale items, after which the menu shows the counts and
 * leads to the list screens.
 */
public class PriraVioActivity extends ReaderBaseActivity implements ProgressMessageHandler.StepListener, ItemClickListener {

    /** handler code sent when a setup step ended, successfully or not */
    public static final int MSG_REFRESH = 208;

    public ApiService apiService;
    public RecyclerView menuList;
    public SetupListAdapter menuAdapter;
    public final ArrayList menuItems = new ArrayList();
    public final ProgressMessageHandler handler = new ProgressMessageHandler(this, this);

    /**
     * Ends the progress of the setup chain and redraws the menu counts.
     */
    public static void sendRefreshMessage(PriraVioActivity activity) {
        activity.handler.sendEmptyMessage(102);
        activity.handler.sendEmptyMessage(MSG_REFRESH);
    }

    public static void showErrorDialog(PriraVioActivity activity) {
        showExitDialog(activity, activity.getResources().getString(R.string.check_internet_message), 1);
    }

    public static void showSessionExpiredDialog(PriraVioActivity activity) {
        showExitDialog(activity, "Session Expired, Please login again to continue", 0);
    }

    public static void showUnknownErrorDialog(PriraVioActivity activity, String message) {
        showExitDialog(activity, "Unknown Error : " + (message != null ? message : ""), 1);
    }

    /**
     * Option 0 closes the screen and restarts the app, option 1 only closes the screen.
     */
    private static void showExitDialog(PriraVioActivity activity, String message, int option) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton(activity.getResources().getString(R.string.ok), new PriraVioExitListener(activity, option))
                .setCancelable(false)
                .show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!permissionsGranted || !AppController.initialized) {
            restartApplication();
            finish();
            return;
        }
        setContentView(R.layout.activity_priravio);
        menuList = findViewById(R.id.menu_list);
        menuAdapter = new SetupListAdapter(1);
        menuList.j0(new LinearLayoutManager(1));
        menuList.h0(menuAdapter);
        menuList.h(new RecyclerTouchListener(this, menuList, this));

        initToolbarWithTitle("ITEM CATALOG");
        F().k0(R.drawable.ic_arrow_back);
        F().h0(true);

        apiService = (ApiService) ApiFactory.create(AppController.environment == Environment2.SANDBOX);
        refreshMenu();

        handler.showProgress("Setting up the POS, please wait...");
        apiService.getMerchant(ApiConfig.getAccessToken()).enqueue(new SetupCall(this, 4));
    }

    /**
     * Hands the replies of the setup requests to SetupResponseCallback, which reads them in the
     * raw-response form (status, message, headers and converted body).
     */
    public static final class SetupCall implements app.network.ApiCallback {
        public final SetupResponseCallback target;

        public SetupCall(PriraVioActivity activity, int operation) {
            this.target = new SetupResponseCallback(activity, operation);
        }

        @Override
        public final void onResponse(app.network.ApiCall call, app.network.ApiResult result) {
            java.util.Map<String, java.util.List<String>> headers = new java.util.HashMap<>();
            for (java.util.Map.Entry<String, String> header : result.response.headers.entrySet()) {
                headers.put(header.getKey(), java.util.Collections.singletonList(header.getValue()));
            }
            G2.L_2 raw = new G2.L_2(result.response.statusCode, result.response.message, headers);
            target.a(null, new A3.X_2(raw, result.body));
        }

        @Override
        public final void onFailure(app.network.ApiCall call, Throwable t) {
            target.b(null, t);
        }
    }

    /**
     * Creates the retail price tier a new store lacks; its result continues the chain with 203.
     */
    public final void createRetailPriceTier() {
        AddPriceTierRequest request = new AddPriceTierRequest();
        request.setName("Retail");
        request.setDisplayName("Retail");
        apiService.createPriceTier(ApiConfig.getAccessToken(), AppController.skuConfig.accountId, request)
                .enqueue(new SetupCall(this, 6));
    }

    /**
     * The next request of the setup chain for each step code.
     */
    @Override
    public final void onStep(int what) {
        String token = ApiConfig.getAccessToken();
        long storeId = AppController.skuConfig.accountId;
        switch (what) {
            case 202:
                apiService.getPriceTiers(token, storeId).enqueue(new SetupCall(this, 5));
                break;
            case 203:
                apiService.getTaxes(token, storeId).enqueue(new SetupCall(this, 0));
                break;
            case 205:
                apiService.getDepartments(token, storeId).enqueue(new SetupCall(this, 1));
                break;
            case 206:
                apiService.getCategories(token, storeId).enqueue(new SetupCall(this, 2));
                break;
            case 207:
                apiService.getSaleItems(token, storeId).enqueue(new SetupCall(this, 3));
                break;
            case MSG_REFRESH:
                refreshMenu();
                break;
        }
    }

    /**
     * The four catalog lists with the number of cached entries.
     */
    public final void refreshMenu() {
        DataCache cache = DataCache.getInstance();
        menuItems.clear();
        menuItems.add(new PriraVioMenuItem("Sale Items", cache.saleItems != null ? cache.saleItems.size() : 0));
        menuItems.add(new PriraVioMenuItem("Categories", cache.categories != null ? cache.categories.size() : 0));
        menuItems.add(new PriraVioMenuItem("Departments", cache.departments != null ? cache.departments.size() : 0));
        menuItems.add(new PriraVioMenuItem("Tax Types", cache.taxes != null ? cache.taxes.size() : 0));
        menuAdapter.items = menuItems;
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemClick(int position) {
        Class target;
        switch (position) {
            case 0:
                target = SaleItemListActivity.class;
                break;
            case 1:
                target = CategoriesListActivity.class;
                break;
            case 2:
                target = DepartmentsListActivity.class;
                break;
            case 3:
                target = TaxListActivity.class;
                break;
            default:
                return;
        }
        startActivity(new Intent(this, target));
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (menuAdapter != null) {
            refreshMenu();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // a progress dialog still showing (as on a rotation) would leak this screen's window
        handler.dismissProgress();
        super.onDestroy();
    }
}
