/*
 * Lists the products of one category, named by the CATEGORY_NAME intent extra, with a search box
 * in the toolbar. onCreate takes the items from SessionState.categories, builds the refresh
 * layout, RecyclerView and ProductAdapter, then calls updateItemList. That method hands the list
 * to the adapter with a fresh CartItemFilter, or shows the empty view when there are no items.
 * onCreateOptionsMenu lets BaseActivity build the cart badge first and then configures the search
 * view and attaches query listeners.
 */
package net.gartelix.mobilemerchantandroid.sku;

import app.ui.MessageBar;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import app.cart.SessionState;
import app.cart2.ItemDialogListener;
import app.cart2.SearchQueryListener;
import app.cart3.CartItemFilter;
import app.cart3.ProductAdapter;
import app.menu.MenuActionListener;
import net.gartelix.mobilemerchantandroid.R;

public class CategoryItemListActivity extends BaseActivity implements View.OnClickListener {

    public static final int INITIAL_INDEX = 0;

    public ProductAdapter itemAdapter;

    /**
     * Raw list taken straight from SessionState.categories; it stays null when the activity has no
     * intent.
     */
    public ArrayList categoryItems;

    public String categoryName;

    public RelativeLayout emptyView;

    public RelativeLayout placeholderView;

    public RecyclerView itemList;

    public SwipeRefreshLayout refreshLayout;

    /**
     * Dereferences itemList, refreshLayout and emptyView, so it must only run after onCreate has
     * looked them up.
     */
    public final void updateItemList() {
        if (itemList.getVisibility() == View.GONE) {
            itemList.setVisibility(View.VISIBLE);
        }

        // Items are pushed only when the adapter exists; a non-empty list with no adapter changes
        // nothing here.
        if(categoryItems != null && !categoryItems.isEmpty()) {
            if (itemAdapter != null) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                    // The placeholder is hidden only when emptyView was found too.
                    placeholderView.setVisibility(View.GONE);
                }
                // allItems and items both point at the shared session list itself.
                itemAdapter.allItems = itemAdapter.items =  categoryItems;
                // A new filter is built on each update.
                itemAdapter.filter = new CartItemFilter(itemAdapter);
                itemAdapter.refresh();
            }
        }
        else if(categoryItems == null || categoryItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
        }

        // Runs after either branch, so it also happens for an empty list.
        if (refreshLayout.h) {
            refreshLayout.m(false);
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.retryPullButton:
                // The Retry action's clicks come back to this same onClick.
                MessageBar messageBar = MessageBar.make(view, "Nothing new to pull", 0);
                messageBar.setAction("Retry", this);
                messageBar.show();
                break;
            // Handled here as well because this onClick overrides the one in BaseActivity.
            case R.id.optionCart:
                openCart();
                break;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_category_item_list);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        F().h0(true);

        if (getIntent() != null) {
            categoryName = getIntent().getStringExtra("CATEGORY_NAME");
            // With no extra, categoryName is null and the search string built later reads "Search
            // null".
            setTitle(categoryName);

            SessionState sessionState = SessionState.getInstance();
            categoryItems = sessionState.categories;

        }

        emptyView = findViewById(R.id.emptyView);
        placeholderView = findViewById(R.id.placeholderView);

        itemList = findViewById(R.id.ItemList);

        refreshLayout = findViewById(R.id.swipeRefresh);
        // The refresh layout and the adapter each get their own ItemDialogListener instance.
        refreshLayout.g = new ItemDialogListener(this);
        refreshLayout.m(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(1);
        itemList.setLayoutManager(mLayoutManager);

        itemAdapter = new ProductAdapter();
        itemAdapter.listener = new ItemDialogListener(this);

        itemList.setAdapter(itemAdapter);
        itemList.y = true;

        // Called last so that every view and the adapter it uses already exist.
        updateItemList();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Must run first: it inflates the cart menu and binds the badge before the search item is
        // looked up.
        super.onCreateOptionsMenu(menu);

        menu.findItem(R.id.optionSearch);

        // Throws NullPointerException if the menu has no optionSearch item.
        SearchView searchView = (SearchView) menu.findItem(R.id.optionSearch).getActionView();

        searchView.r(false);

        SearchView.SearchAutoComplete autoComplete = searchView.u;
        autoComplete.requestFocus();
        autoComplete.a(true);

        // The current N is read and invoked once with the search view before it is replaced a few
        // lines below.
        View.OnClickListener onClickListener = searchView.N;
        if (onClickListener != null) {
            onClickListener.onClick(searchView);
        }
        // For a category named Drinks this assigns "Search Drinks".
        searchView.Q = "Search " + categoryName;
        searchView.q();
        searchView.setSelected(false);

        // L and M each get a separate SearchQueryListener bound to the same search view.
        searchView.L = new SearchQueryListener(this, searchView);
        searchView.N = new MenuActionListener(this,2 , searchView);
        searchView.M = new SearchQueryListener(this, searchView);
        searchView.f();

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home goes back and returns at once without reaching the superclass.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.optionCart:
                openCart();
                break;
        }
        // The cart case reaches here too, so BaseActivity's handling also runs; the result is
        // ignored and true is always returned.
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

}
