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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

import app.cart.SessionState;
import app.priravio.callbacks.SaleItemComparator;
import app.priravio.callbacks.SaleItemListCallbacks;
import app.priravio.callbacks.SortField;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.sku.bulkupload.datamodel.SaleItems;

/**
 * The store's sale items, sortable by name, category or price from the options menu. A tap opens
 * the item for editing, and Add Items the add-items instructions (both request 1104); a result with
 * KEY_INTENT_EXTRA_ITEM_EDIT reloads the list.
 * ResponseCallback kind 6 fills the list in the current sort order.
 */
public class SaleItemListActivity extends ReaderBaseActivity {

    /**
     * The cache items are copied here and sorted in place; after sortItems the adapter shows this
     * same list.
     */
    public final ArrayList allSaleItems = new ArrayList();
    public SaleItemAdapter saleItemAdapter;
    public SaleItemAdapter adapter;
    public SortField itemFilter = SortField.NAME;
    public ApiService apiService;
    public ListView listView;
    public RelativeLayout emptyStateLayout;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without permissions or an initialized app, the screen restarts the app and closes before
        // any view exists, so every field stays null.
        if (!permissionsGranted || !AppController.initialized) {
            restartApplication();
            finish();
            return;
        }
        setContentView(R.layout.activity_sale_item_list);
        emptyStateLayout = findViewById(R.id.no_data_view);
        listView = findViewById(R.id.sale_item_list);
        swipeRefreshLayout = findViewById(R.id.swiper);

        final SaleItemListCallbacks callbacks = new SaleItemListCallbacks(this);
        swipeRefreshLayout.g = callbacks;
        saleItemAdapter = new SaleItemAdapter();
        adapter = saleItemAdapter;
        listView.setAdapter(saleItemAdapter);
        // A row tap passes only its position, which indexes the adapter's current sort order.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callbacks.onItemClick(position);
            }
        });

        initToolbarWithTitle("SALE ITEMS");
        F().k0(R.drawable.ic_arrow_back);
        F().h0(true);

        // The sandbox service is created only in the SANDBOX environment.
        apiService = (ApiService) ApiFactory.create(AppController.environment == Environment2.SANDBOX);

        // A non-empty cache is shown without a request. A null or empty cache shows the empty view
        // and loads from the server.
        if (DataCache.getInstance().saleItems != null && DataCache.getInstance().saleItems.size() != 0) {
            allSaleItems.clear();
            allSaleItems.addAll(DataCache.getInstance().saleItems);
            sortItems();
        } else {
            emptyStateLayout.setVisibility(View.VISIBLE);
            loadSaleItems();
        }
    }

    /**
     * Fetches the sale items; the response callback stops the spinner and fills the adapter.
     */
    public final void loadSaleItems() {
        swipeRefreshLayout.setRefreshing(true);
        apiService.getSaleItems(ApiConfig.getAccessToken(), AppController.skuConfig.accountId)
                .enqueue(new ResponseCallback(this, 6));
    }

    /**
     * Sorts allSaleItems by the current field and shows them.
     */
    public final void sortItems() {
        // CATEGORY maps to 1 and PRICE to 2; NAME and any other field map to 0.
        int mode = itemFilter == SortField.CATEGORY ? 1 : (itemFilter == SortField.PRICE ? 2 : 0);
        // The sort reorders the list the adapter holds, so the adapter has to be notified
        // afterwards.
        Collections.sort(allSaleItems, new SaleItemComparator(mode));
        saleItemAdapter.items = allSaleItems;
        saleItemAdapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The ids 1 to 4 must match the cases in onOptionsItemSelected. The order argument sets
        // the menu order.
        menu.add(0, 1, 0, "Sort by name");
        menu.add(0, 2, 1, "Sort by category");
        menu.add(0, 3, 2, "Sort by price");
        menu.add(0, 4, 3, "Add Items").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case 1:
                itemFilter = SortField.NAME;
                sortItems();
                break;
            case 2:
                itemFilter = SortField.CATEGORY;
                sortItems();
                break;
            case 3:
                itemFilter = SortField.PRICE;
                sortItems();
                break;
            case 4:
                startActivityForResult(new Intent(this, AddItemsInstructionActivity.class), 1104);
                break;
        }
        // Every selection is reported as handled, unknown ids included, so the base class never
        // receives them.
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with the edit flag set reloads. A cancel, missing data or a false flag
        // keeps the current list.
        if (requestCode == 1104 && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra("KEY_INTENT_EXTRA_ITEM_EDIT", false)) {
            loadSaleItems();
        }
    }

    /**
     * One row per sale item: the name and its total price.
     */
    public static final class SaleItemAdapter extends BaseAdapter {
        public ArrayList items = new ArrayList();

        @Override
        public final int getCount() {
            // A null list gives no rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return ((SaleItems) items.get(position)).getItemId();
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                // Recycled rows are reused. The fonts and texts are set on every call, because a
                // recycled row still holds its previous item.
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, parent, false);
            }
            SaleItems item = (SaleItems) items.get(position);
            TextView name = row.findViewById(R.id.label);
            TextView price = row.findViewById(R.id.value_label);
            name.setTypeface(SessionState.getInstance().boldFont);
            price.setTypeface(SessionState.getInstance().regularFont);
            name.setText(item.getItemName());
            // Formatted in the device locale's currency. An item without a sale price shows a
            // blank price.
            price.setText(item.getItemSalePrice() != null
                    ? NumberFormat.getCurrencyInstance().format(item.getItemSalePrice().getTotalAmount()) : "");
            return row;
        }
    }
}
