/*
 * Shows item categories in a grid and keeps them cached in SessionState. On a0 it calls
 * loadCategories, which shows the cached list, or, when a request is needed and the device is
 * online, either fetches the store list first (StoreLookupListener then calls requestCategories)
 * or asks AnetService for categories directly. The service answers through
 * categoriesResultReceiver, whose listener is this fragment, and handleCategoriesResult caches the
 * list and passes it to showCategories. SessionState.taxEnabled works as a pending-refresh flag
 * that forces a new request even when categories are cached.
 */
package app.cart.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.anet.AnetService;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;
import net.gartelix.sku.result.Result;

import app.cart3.CategoryAdapter;
import config.ApiConfig;
import dialogs.DialogUtils;
import dsp.Biquad;
import app.callbacks.AppController;
import app.callbacks.ResultDispatcher;
import app.callbacks.SkuItemsCallback;
import app.cart.SessionState;
import app.audio2.TaskRunnable;

public class CategoryListFragment extends androidx.fragment.app.Fragment implements SkuItemsCallback {
    /**
     * Set in P only when the host implements OnCategoryRefreshListener, and cleared in V; p0 casts
     * it to MainActivity.
     */
    public OnCategoryRefreshListener categoryListener;

    public CategoryAdapter categoryAdapter;

    public RecyclerView categoryList;
    public SwipeRefreshLayout refreshLayout;
    public RelativeLayout progressView;
    public RelativeLayout emptyView;

    /**
     * The fragment itself receives category results, and a StoreLookupListener receives the store
     * list and chains into requestCategories.
     */
    public ResultDispatcher categoriesResultReceiver;
    public ResultDispatcher storesResultReceiver;

    /**
     * Store id given to skuConfig when the store list comes back empty or its fetch fails.
     */
    public static final int DEFAULT_STORE_ID = 0;

    @Override
    public final void P(Context context) {
        super.P(context);
        try {
            // A host that does not implement the listener is accepted with a null listener. One
            // that does but is not a MainActivity fails the cast below, and the exception is
            // rethrown with a message naming the interface.
            if (context instanceof OnCategoryRefreshListener) {
                this.categoryListener = (OnCategoryRefreshListener) context;
                //Host must be a MainActivity
                ((MainActivity)context).getClass();
            }
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement OnCategoryRefreshListener");
        }
    }

    @Override
    public final void Q(Bundle savedInstanceState) {
        super.Q(savedInstanceState);

        //Setup receivers to retrieve categories and stores
        this.categoriesResultReceiver = new ResultDispatcher(5);
        this.categoriesResultReceiver.listener = this;
        this.storesResultReceiver = new ResultDispatcher(7);
        this.storesResultReceiver.listener = new StoreLookupListener(this);
    }

    @Override
    public final View S(LayoutInflater inflater, ViewGroup container) {

        m0();

        View root = inflater.inflate(R.layout.cart_categories_fragment, container, false);
        this.emptyView = root.findViewById(R.id.layout_category_empty);
        this.progressView = root.findViewById(R.id.layout_category_progress);

        this.categoryList = root.findViewById(R.id.recycler_category_list);

        //Setup swipe to refresh list
        this.refreshLayout = root.findViewById(R.id.refresh_cart_categories);
        // A separate StoreLookupListener is assigned to g; its j reloads through loadCategories.
        this.refreshLayout.g = new StoreLookupListener(this);
        // Two grid columns on tablets, one otherwise.
        int columnCount = ApiConfig.isTablet(this.y()) ? 2 : 1;
        this.y();
        GridLayoutManager gridLayout = new GridLayoutManager(columnCount, 0);
        this.categoryList.setLayoutManager(gridLayout);

        this.categoryAdapter = new CategoryAdapter();
        // CategoryAdapter.categories is static, so it is reset to an empty list before the new
        // adapter is attached; showCategories replaces it later.
        CategoryAdapter.categories = new ArrayList<>();
        this.categoryList.setAdapter(this.categoryAdapter);

        return root;
    }

    @Override
    public final void T() {
        super.T();
        // Detaching the listener stops late category results from reaching this fragment; the
        // store dispatcher keeps its listener.
        if(this.categoriesResultReceiver != null) {
            this.categoriesResultReceiver.clearListener();
        }
    }

    @Override
    public final void V() {
        super.V();
        this.categoryListener = null;
    }

    @Override
    public final void Z(Menu menu) {
        MenuItem item = menu.findItem(R.id.item_find_store_menu);
        item.setVisible(false);
    }

    @Override
    public final void a0() {
        super.a0();

        //Load categories from session or request them
        loadCategories();
    }

    @Override
    public final void p0(boolean visible) {
        super.p0(visible);

        // The listener is only non-null after P accepted a MainActivity host, so this cast holds.
        if(visible && this.categoryListener != null) {
            // The listener is null before attach or after V has run.
            MainActivity activity = (MainActivity) this.categoryListener;
            activity.setFabVisible(visible);
        }
    }

    public final void showCategories(ArrayList categories) {
        // There are three outcomes. A non-empty list with an adapter fills the adapter, and an
        // empty list shows the empty view. A non-empty list that arrives before S has created the
        // adapter leaves the views as they are. The swipe refresh indicator is stopped in every
        // case.
        if(!categories.isEmpty() && this.categoryAdapter != null) {
            this.emptyView.setVisibility(View.GONE);
            this.progressView.setVisibility(View.GONE);

            // The list is handed over through the static field, then TaskRunnable is run with this
            // fragment.
            CategoryAdapter.categories = categories;
            new Thread(new TaskRunnable(29, this)).run();
        } else if(categories.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.progressView.setVisibility(View.GONE);
        }

        //Stop swipe refresh animation
        if(this.refreshLayout != null) {
            if(this.refreshLayout.h) {
                this.refreshLayout.m(false);
            }
        }
    }

    public final void handleCategoriesResult(ArrayList categories, Result result) {
        // Results that arrive when w() is null or finishing are dropped, and the session is left
        // untouched.
        if(this.w() != null && !this.w().isFinishing()) {
            if (result != null && result.isResponseOk()) {
                //load categories and store in session
                SessionState.getInstance().taxEnabled = false;
                SessionState.getInstance().printItems = categories;
            } else {
                //show error message and use offline details
                if (!SessionState.getInstance().printItems.isEmpty()) {
                    Toast.makeText(this.y(), "An error occurred. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
            this.showCategories(SessionState.getInstance().printItems);
        }
    }

    public final void loadCategories() {
        //Request categories if a refresh is pending or none are cached
        if(SessionState.getInstance().taxEnabled || SessionState.getInstance().printItems.isEmpty()) {
            if (Biquad.isOnline()) {
                // With no cached store list, the store fetch runs first.
                // StoreLookupListener.onStores sets the store id from the first store and then
                // calls requestCategories.
                if(SessionState.getInstance().emailItems.isEmpty()) {
                    AppController.getInstance().fetchStoreList(this.w(), this.storesResultReceiver);
                } else {
                    this.requestCategories();
                }
            } else {
                // Offline: only a message dialog is shown, no request is made, and
                // CartClickListener handles its button.
                CartClickListener onClickListener = new CartClickListener(1, this);

                DialogUtils.showMessage(this.w(), "Error", this.F().getString(R.string.dialog_request_error_message), onClickListener);
            }
        } else {
            if(SessionState.getInstance().printItems != null && SessionState.getInstance().printItems.size() > 0) {
                this.showCategories(SessionState.getInstance().printItems);
            }
        }
    }

    public final void requestCategories() {

        //Get categories list - store in session data
        if((SessionState.getInstance().printItems.size() == 0) || SessionState.getInstance().taxEnabled) {
            AppController.getInstance();
            Context context = this.w();
            if (context != null && this.categoriesResultReceiver != null) {
                try {
                    // The request goes to AnetService through the application context, with the
                    // dispatcher as an extra so the service can answer through it.
                    Intent intent = new Intent(context.getApplicationContext(), AnetService.class);
                    intent.putExtra("TYPE", "EXTRA_TYPE_SKU_CATEGORIES_LIST");
                    intent.putExtra("EXTRA_RESULT_RECEIVER", this.categoriesResultReceiver);
                    context.getApplicationContext().startService(intent);
                } catch (Exception e) {
                }
            }
        }

        //Show refresh animation when loading data
        if(SessionState.getInstance().printItems.size() > 0) {
            if (this.refreshLayout != null) {
                if (!this.refreshLayout.h) {
                    this.refreshLayout.m(true);
                }
            }
        }
    }
}
