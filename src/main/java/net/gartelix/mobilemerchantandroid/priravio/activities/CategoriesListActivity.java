/*
 * List screen for categories, shown from the cached list or loaded from the API when the cache is
 * empty, with a swipe-to-refresh layout, a toggle between list and grid layouts, sorting and a
 * word-prefix search. The full list stays in categories while the adapter's items may be a
 * filtered or sorted view of it. Add buttons start the add-category screen for a result, and a
 * positive result marks the cache as changed and reloads. Search text from the menu's search view
 * arrives through m and p, which both call filterCategories.
 */
package net.gartelix.mobilemerchantandroid.priravio.activities;

import app.authorize.ApiFactory;
import app.authorize.ApiService;

import app.activity.ReaderBaseActivity;
import app.activity.ResponseCallback;

import cache.DataCache;

import comparators.CategorySortComparator;

import config.ApiConfig;

import app.callbacks.AppController;

import env.Environment2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.adapters.CategoryAdapter;
import app.ui.adapters.RecyclerTouchListener;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.priravio.callbacks.CategoriesListCallbacks;

import app.adapter.UiMessageHandler;

import java.util.ArrayList;
import java.util.Collections;

import l.X0_2;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.sku.bulkupload.datamodel.CategoryResponseItem;

public class CategoriesListActivity extends ReaderBaseActivity implements View.OnClickListener, X0_2 {

    public static final int defaultCode = 0;
    /**
     * Full set shown on this screen; filtering never changes it, only the adapter's items.
     */
    public final ArrayList<CategoryResponseItem> categories = new ArrayList<>();
    public CategoryAdapter categoryAdapter;
    public ApiService apiService;
    public ProgressDialog progressDialog;
    public CategoriesListActivity activity;
    public ImageView addButton;
    public TextView addLabel;
    public RelativeLayout emptyView;
    public RecyclerView recyclerView;
    public SearchView searchView;
    public SwipeRefreshLayout swipeRefreshLayout;
    private final UiMessageHandler handler = new UiMessageHandler(19, this);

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
            setContentView(R.layout.activity_categories_list);

            boolean useSandbox;
            activity = this;

            emptyView = findViewById(R.id.no_data_view);
            addButton = findViewById(R.id.no_data_add_button);
            addLabel = findViewById(R.id.no_data_add_label);
            FloatingActionButton fabButton = findViewById(R.id.round_add_button);
            fabButton.setOnClickListener(this);
            swipeRefreshLayout = findViewById(R.id.swiper);
            addButton.setOnClickListener(this);
            addLabel.setOnClickListener(this);
            recyclerView = findViewById(R.id.county_list);
            categoryAdapter = new CategoryAdapter();
            // This flag is used as the layout mode: true means the linear list, false the grid,
            // and the options menu picks its icon from it.
            categoryAdapter.emptyState = true;
            categoryAdapter.context = activity;

            getApplicationContext();
            LinearLayoutManager layoutManager = new LinearLayoutManager(1);
            recyclerView.j0(layoutManager);
            recyclerView.i0(new d0.k_2());
            recyclerView.h0(categoryAdapter);

            recyclerView.h(new RecyclerTouchListener(this.activity, recyclerView,
                    new CategoriesListCallbacks(this)));

            swipeRefreshLayout.g = new CategoriesListCallbacks(this);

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

            // A non-empty cache is shown without a network call; otherwise the empty view is made
            // visible and a load starts.
            if (DataCache.getInstance().categories != null &&
                    DataCache.getInstance().categories.size() != 0) {

                categories.clear();
                categories.addAll(DataCache.getInstance().categories);
                categoryAdapter.items = categories;
                categoryAdapter.d();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                loadCategories();
            }

        } else {
            handleAppNotInitialized();
            finish();
        }
    }

    /**
     * Sends the categories request with the access token and account id; the response is handled
     * by a ResponseCallback created with code 4.
     */
    public final void loadCategories() {
        swipeRefreshLayout.m(true);

        apiService
                .getCategories(ApiConfig.getAccessToken(),
                        AppController.skuConfig.accountId)
                .enqueue(new ResponseCallback(this, 4));
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1103 is the request code used when the add-category screen is started; the list reloads
        // only on RESULT_OK with the edit flag set in the returned intent.
        if (requestCode == 1103 && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("KEY_INTENT_EXTRA_CAT_EDIT", false)) {
                // Marks the cached categories as changed before reloading them.
                DataCache.getInstance().categoriesChanged = true;
                loadCategories();
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            // The floating button, the empty-view button and its label all open the same
            // add-category screen.
            case R.id.round_add_button:
            case R.id.no_data_add_button:
            case R.id.no_data_add_label:
                Intent addCategoryIntent = new Intent(this, AddCategoryActivity.class);
                startActivityForResult(addCategoryIntent, 1103);
                break;
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // The menu is cleared and inflated again on every prepare, so the config icon and the
        // search setup follow the current layout mode.
        menu.clear();
        inflater.inflate(R.menu.menu_list_sort_search_config, menu);

        MenuItem config = menu.findItem(R.id.action_config);

        // The icon shows the other mode: the grid icon while in list mode, the list icon while in
        // grid mode.
        if (categoryAdapter.emptyState) {
            config.setIcon(R.drawable.ic_grid_view);
        } else {
            config.setIcon(R.drawable.ic_list);
        }

        MenuItem menuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) menuItem.getActionView();

        searchView.L = this;
        searchView.Q = "Search by name";
        searchView.q();
        searchView.S = 10000;
        searchView.requestLayout();

        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        Object unused = B.d_2.a;
        searchEditText.setTextColor(B.c_2.a(this, R.color.white));
        searchEditText.setHintTextColor(B.c_2.a(this, R.color.point_8));
        ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
        searchIcon.setImageResource(R.drawable.ic_search);

        CategoriesListCallbacks searchCallback = new CategoriesListCallbacks(this);
        menuItem.setOnActionExpandListener(new K.ActionExpandListenerWrapper(searchCallback));

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int action = item.getItemId();
        switch (action) {
            case R.id.action_config:
                w();
                // Flips the mode, swaps in the matching layout manager, refreshes the adapter and
                // rebuilds the menu so the icon changes too.
                categoryAdapter.emptyState = !categoryAdapter.emptyState;

                LinearLayoutManager layoutManager = categoryAdapter.emptyState ?
                        new LinearLayoutManager(1) :
                        new GridLayoutManager(2, 0);
                recyclerView.j0(layoutManager);
                categoryAdapter.d();
                invalidateOptionsMenu();
                break;

            case R.id.action_sort:
                // Sorts the full list in place and hands it back to the adapter, which also drops
                // any search filter in effect.
                Collections.sort(categories, new CategorySortComparator
                        (2, this));
                categoryAdapter.items = categories;
                categoryAdapter.d();
                break;

            case android.R.id.home:
                onBackPressed();
        }
        return true;
    }

    /**
     * A category matches when any space-separated word of its lowercased name starts with the
     * lowercased query, e.g. "Hot Drinks" matches "dr". An empty query matches every category.
     */
    public final void filterCategories(String searchQuery) {
        final ArrayList<CategoryResponseItem> filteredCategories = new ArrayList<>();

        for (CategoryResponseItem nameAndCount : categories) {
            final String name = nameAndCount.getName().toLowerCase();
            String[] words = name.split(" ");
            for (String word : words) {
                // The contains check stops a category from being added twice when several of its
                // words match.
                if (word.startsWith(searchQuery.toLowerCase()) && !filteredCategories.contains(nameAndCount)) {
                    filteredCategories.add(nameAndCount);
                }
            }
        }

        categoryAdapter.items = filteredCategories;
        categoryAdapter.d();

        // The adapter is updated before the toast, so an empty result still clears the visible
        // list.
        if (filteredCategories.size() == 0) {
            Toast.makeText(activity, "No items found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final boolean m(String query) {
        filterCategories(query);
        // Returns false after filtering; the same filter also runs on each text change through p.
        return false;
    }

    @Override
    public final void p(String newText) {
        filterCategories(newText);
    }
}
