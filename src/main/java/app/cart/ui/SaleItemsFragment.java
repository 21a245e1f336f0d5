/*
 * Shows sale items in a swipe-refreshable grid and uses session state to decide how to fill it. It
 * can reuse cached items, fetch the store list first, or request items straight from a background
 * service. Two ResultDispatchers, created in Q, carry results back: the items dispatcher reports
 * to this fragment, and the stores dispatcher reports to a StoreLoadCallbacks. On success, that
 * StoreLoadCallbacks records the store and starts the item request. The cart receiver is
 * registered in a0 and unregistered in Y, and T clears both dispatchers' listeners.
 */
package app.cart.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.DispatchReceiver;
import app.audio2.TaskRunnable;
import app.callbacks.AppController;
import app.callbacks.ResultDispatcher;
import app.callbacks.SaleItemsCallback;
import app.cart.SessionState;
import app.cart2.CartTotals2;
import app.cart3.CartItemFilter;
import app.cart3.ProductAdapter;
import broadcast.BroadcastQueue;
import helpers.DialogUtils;
import app.model.CartEntry;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.anet.AnetService;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;
import net.gartelix.sku.result.Result;
import dsp.Biquad;
import util.ApiConfig;

import java.util.ArrayList;

public class SaleItemsFragment extends Fragment implements SaleItemsCallback {
    public static final int INITIAL_OFFSET = 0;
    public ProductAdapter adapter;
    public RelativeLayout contentView;
    public RelativeLayout emptyView;
    public ResultDispatcher itemsReceiver;
    public CardData listener;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public ResultDispatcher storesReceiver;
    /**
     * Created together with the fragment, so the same instance is registered in a0 and
     * unregistered in Y.
     */
    public final DispatchReceiver cartReceiver = new DispatchReceiver(15, this);

    /**
     * Removes the entry by its index in the shared cart list and broadcasts that index, while the
     * adapter receives the separate position i passed by the caller.
     */
    public static void removeCartItem(SaleItemsFragment saleItemsFragment, CartEntry cartEntry, int i) {
        int indexOf = CartTotals2.EMPTY.items.indexOf(cartEntry);
        AppController.getInstance().getClass();
        AppController.removeFromCart(indexOf);
        ApiConfig.sendCartBroadcast(saleItemsFragment.w(), indexOf, "ACTION_REMOVED_CART_ITEM");
        saleItemsFragment.adapter.e(i);
    }

    public final void loadSaleItems() {
        new Thread(new TaskRunnable(28, this)).run();
    }

    /**
     * Hides the content view. The empty view is shown only for an empty list, so a non-empty list
     * leaves the empty view as it was. A running spinner is stopped in every case.
     */
    public final void showEmpty(ArrayList arrayList) {
        this.contentView.setVisibility(View.GONE);
        if (arrayList.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout != null && swipeRefreshLayout.h) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public final void startSaleItemsService() {
        // The spinner turns on only when items are already cached, so a first load shows no
        // spinner from here.
        if (SessionState.getInstance().tipItems.size() > 0) {
            SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
            if (swipeRefreshLayout != null && !swipeRefreshLayout.h) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }
        AppController controller = AppController.getInstance();
        Context context = w();
        ResultDispatcher listener = this.itemsReceiver;
        controller.getClass();
        // Without a context or receiver no request is made, and any failure to start the service
        // is swallowed.
        if (context != null && listener != null) {
            try {
                // The application context starts the service, and the items dispatcher travels in
                // the intent under EXTRA_RESULT_RECEIVER for the service to reply through.
                Intent intent = new Intent(context.getApplicationContext(), AnetService.class);
                intent.putExtra("TYPE", "EXTRA_TYPE_SKU_SALE_ITEMS_LIST");
                intent.putExtra("EXTRA_RESULT_RECEIVER", listener);
                context.getApplicationContext().startService(intent);
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public final void P(Context context) {
        super.P(context);
        try {
            // Only a context that implements CardData is kept, and it is also cast to MainActivity
            // to register this fragment as its cartHandler.
            if (context instanceof CardData) {
                this.listener = (CardData) context;
                ((MainActivity) context).cartHandler = this;
            }
        } catch (ClassCastException unused) {
            throw new ClassCastException(context.toString() + " must implement OnAllItemsRefreshListener");
        }
    }

    @Override
    public final void Q(Bundle bundle) {
        super.Q(bundle);
        // Dispatcher 6 reports to this fragment and dispatcher 7 to a StoreLoadCallbacks;
        // startSaleItemsService makes no request while itemsReceiver is still null.
        ResultDispatcher resultDispatcher = new ResultDispatcher(6);
        this.itemsReceiver = resultDispatcher;
        resultDispatcher.listener = this;
        ResultDispatcher resultDispatcher2 = new ResultDispatcher(7);
        this.storesReceiver = resultDispatcher2;
        resultDispatcher2.listener = new StoreLoadCallbacks(this);
    }

    @Override
    public final View S(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        m0();
        View inflate = layoutInflater.inflate(R.layout.fragment_cart_some, viewGroup, false);
        this.emptyView = inflate.findViewById(R.id.emptyView);
        this.contentView = inflate.findViewById(R.id.mainLayout);
        this.recyclerView = inflate.findViewById(R.id.recycle_list_view);
        SwipeRefreshLayout swipeRefreshLayout = inflate.findViewById(R.id.swipe_refresh_layout);
        this.swipeRefresh = swipeRefreshLayout;
        // The refresh gesture goes to a StoreLoadCallbacks, whose j() runs refresh again.
        swipeRefreshLayout.g = new StoreLoadCallbacks(this);
        // Large screens get two grid columns, all others one.
        int spanCount = ApiConfig.isLargeScreen(y()) ? 2 : 1;
        y();
        this.recyclerView.setLayoutManager(new GridLayoutManager(spanCount, 0));
        ProductAdapter productAdapter = new ProductAdapter();
        this.adapter = productAdapter;
        productAdapter.listener = new StoreLoadCallbacks(this);
        this.recyclerView.setAdapter(this.adapter);
        return inflate;
    }

    @Override
    public final void V() {
        this.K_3 = true;
        // Dropping the CardData reference stops p0 from reaching the activity.
        this.listener = null;
    }

    @Override
    public final void T() {
        this.K_3 = true;
        ResultDispatcher resultDispatcher = this.itemsReceiver;
        if (resultDispatcher != null) {
            // Clears the listeners that Q attached to both the items dispatcher and the stores
            // dispatcher.
            resultDispatcher.clearListener();
        }
        ResultDispatcher resultDispatcher2 = this.storesReceiver;
        if (resultDispatcher2 != null) {
            resultDispatcher2.clearListener();
        }
    }

    @Override
    public final void Z(Menu menu) {
        menu.findItem(R.id.action_search_item).setVisible(false);
    }

    @Override
    public final void a0() {
        this.K_3 = true;
        CartTotals2 cartTotals2 = CartTotals2.EMPTY;
        // The modified flag is consumed so each change triggers one reload, with the spinner shown
        // first; refresh still runs afterwards either way.
        if (cartTotals2.modified) {
            cartTotals2.modified = false;
            SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            loadSaleItems();
        }
        refresh();
        try {
            IntentFilter intentFilter = new IntentFilter();
            // Listens only for the removal of all cart items. This pairs with the unregister call
            // in Y, and registration failures are ignored.
            intentFilter.addAction("ACTION_REMOVED_ALL_CART_ITEMS");
            BroadcastQueue.getInstance(w()).registerReceiver(this.cartReceiver, intentFilter);
        } catch (Exception unused) {
        }
    }

    @Override
    public final void Y() {
        this.K_3 = true;
        try {
            BroadcastQueue.getInstance(w()).unregisterReceiver(this.cartReceiver);
        } catch (Exception unused) {
        }
    }

    @Override
    public final void p0(boolean z) {
        super.p0(z);
        // Only true is forwarded, so setFabVisible is only ever called with true from here.
        if (z && this.listener != null) {
            ((MainActivity) this.listener).setFabVisible(z);
        }
    }

    public final void showItems(ArrayList arrayList) {
        // A non-empty list becomes both the adapter's full and current list as the same instance,
        // gets a fresh CartItemFilter, and then loadSaleItems runs.
        if (arrayList != null && !arrayList.isEmpty() && this.adapter != null) {
            RelativeLayout relativeLayout = this.emptyView;
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.GONE);
                this.contentView.setVisibility(View.VISIBLE);
            }
            ProductAdapter productAdapter = this.adapter;
            productAdapter.allItems = arrayList;
            productAdapter.items = arrayList;
            productAdapter.filter = new CartItemFilter(productAdapter);
            loadSaleItems();
        } else if (arrayList.isEmpty()) {
            RelativeLayout relativeLayout = this.emptyView;
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.VISIBLE);
                this.contentView.setVisibility(View.GONE);
            }
        }
        // The spinner is stopped in every case, even when the views were left unchanged.
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout != null && swipeRefreshLayout.h) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public final void onStoresResult(ArrayList arrayList, Result result) {
        // Results that arrive after the host is gone or finishing are dropped.
        if (w() == null || w().isFinishing()) {
            return;
        }
        // A good response replaces the cached tipItems and clears signatureRequired, so the next
        // refresh shows the cache without a request. A failed response shows a long toast only
        // when cached items exist, and the old cache is shown again.
        if (result != null && result.isResponseOk()) {
            SessionState.getInstance().tipItems = arrayList;
            SessionState.getInstance().signatureRequired = false;
        } else if (!SessionState.getInstance().tipItems.isEmpty()) {
            Toast.makeText(y(), "An error occurred. Please try again.", 1).show();
        }
        showItems(SessionState.getInstance().tipItems);
    }

    public final void refresh() {
        // A reload is needed when nothing is cached or signatureRequired is set. If a store list
        // is already cached, the item request starts directly. Otherwise the store list is fetched
        // first, and StoreLoadCallbacks starts the item request once the stores arrive.
        if (SessionState.getInstance().tipItems.size() == 0 || SessionState.getInstance().signatureRequired) {
            if (Biquad.isConfigured()) {
                if (SessionState.getInstance().emailItems.isEmpty()) {
                    AppController controller = AppController.getInstance();
                    FragmentActivity context = w();
                    ResultDispatcher listener = this.storesReceiver;
                    controller.getClass();
                    AppController.fetchStoreList(context, listener);
                    return;
                }
                startSaleItemsService();
                return;
            }
            // Mode 0 gives the alert's button listener nothing to do.
            DialogUtils.showAlert(w(), "Error", F().getString(R.string.err_configuration_invalid), new CartClickListener(0, this));
            return;
        }
        // Reaching this point means items are cached and signatureRequired is false, so the cache
        // is shown without a request.
        if (SessionState.getInstance().tipItems != null && SessionState.getInstance().tipItems.size() > 0) {
            showItems(SessionState.getInstance().tipItems);
        }
        RelativeLayout relativeLayout = this.emptyView;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.GONE);
            this.contentView.setVisibility(View.VISIBLE);
        }
    }
}
