/*
 * Shows the session's cart entries in a RecyclerView inside a swipe-to-refresh layout, and hides
 * the search, checkout and nearby menu items. The list is the object held in SessionState's
 * reversedItems. It is handed to a ProductAdapter as both its shown and full item sets, with a
 * CartItemFilter built over the adapter. removeItem deletes an entry through AppController by its
 * index in CartTotals2.EMPTY.items, broadcasts the removal, then updates the adapter at its own
 * on-screen position.
 */
package app.cart.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.I_2;
import androidx.fragment.app.J_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import net.gartelix.mobilemerchantandroid.R;
import app.cart.SessionState;
import app.cart2.CartTotals2;
import app.cart3.CartItemFilter;
import app.cart3.ProductAdapter;
import app.callbacks.AppController;
import config.ApiConfig;
import app.ui.MessageBar;
import app.menu.MenuActionListener;
import app.model.CartEntry;

public class CartFragment extends Fragment implements View.OnClickListener {
	public ArrayList items;
	public ProductAdapter adapter;
	public static final int DEFAULT_MODE = 0;
	public RecyclerView cartList;
	public RelativeLayout emptyView;
	public SwipeRefreshLayout refreshLayout;
	public RelativeLayout contentsLayout;

	@Override
	public final void onAttach(final Context context) {
		super.onAttach(context);
		this.m0();
		return;
	}

	@Override
	public final void R(final Menu menu) {
		menu.findItem(R.id.action_search);
		// Clears and focuses the search field. The listener already stored is run once before it
		// is replaced below by a MenuActionListener built with code 3. Two ProductSearchListener
		// instances bound to this fragment and view are attached alongside it.
		final SearchView searchView = (SearchView)menu.findItem(R.id.action_search).getActionView();
		searchView.r(false);
		final SearchView.SearchAutoComplete queryField = searchView.u;
		queryField.requestFocus();
		queryField.a(true);
		if (searchView.N != null) {
			searchView.N.onClick(searchView);
		}
		searchView.Q = "Search null";
		searchView.q();
		searchView.setSelected(false);
		searchView.L = new ProductSearchListener(this, searchView);
		searchView.N = new MenuActionListener(this, 3, searchView);
		searchView.M = new ProductSearchListener(this, searchView);
		searchView.f();
		return;
	}

	@Override
	public final View S(final LayoutInflater inflater, final ViewGroup container) {
		final View fragmentView = inflater.inflate(R.layout.fragment_tab_cartlist, container, false);
		this.items = SessionState.getInstance().reversedItems;
		this.emptyView = fragmentView.findViewById(R.id.empty_view);
		this.contentsLayout = fragmentView.findViewById(R.id.contentsLayout);
		this.cartList = fragmentView.findViewById(R.id.cartlist);
		this.refreshLayout = fragmentView.findViewById(R.id.swiperefresh);
		this.refreshLayout.g = new ItemDialogListener(this);
		// Tablets, as judged by ApiConfig.isTablet, get two columns, everything else one.
		int colCount = 1;
		if (ApiConfig.isTablet(this.y())) {
			colCount = 2;
		}
		this.y();
		final GridLayoutManager layoutMgr = new GridLayoutManager(colCount, DEFAULT_MODE);
		this.cartList.j0(layoutMgr);
		this.adapter = new ProductAdapter();
		this.adapter.listener = new ItemDialogListener(this);
		this.cartList.h0(this.adapter);
		this.cartList.y = true;
		// Must come after the views and adapter are bound, because refreshItems reads cartList,
		// adapter and refreshLayout.
		this.refreshItems();
		return fragmentView;
	}

	@Override
	public final boolean X(final MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == 16908332) {
			// Pops the back stack when the home button is pressed
			final J_2 manager = this.w().u.b();
			manager.v(new I_2(manager, -1, 0), false);
		}
		// Always returns false, so the item is reported as not consumed even after the back stack
		// is popped.
		return false;
	}

	@Override
	public final void Z(final Menu menu) {
		final MenuItem searchItem = menu.findItem(R.id.action_search);
		if (searchItem != null) {
			searchItem.setVisible(false);
		}
		final MenuItem checkoutItem = menu.findItem(R.id.checkoutAction);
		if (checkoutItem != null) {
			checkoutItem.setVisible(false);
		}
		final MenuItem nearbyItem = menu.findItem(R.id.nearby_item);
		if (nearbyItem != null) {
			nearbyItem.setVisible(false);
		}
	}

	public static void removeItem(final CartFragment fragment, final CartEntry item, final int adapterPosition) {
		// The cart index comes from CartTotals2.EMPTY.items while adapterPosition refers to the
		// adapter's list, so the two are kept apart. An entry missing from the cart gives -1,
		// which is passed on to removal and the broadcast unchanged.
		final int indexOf = CartTotals2.EMPTY.items.indexOf(item);
		AppController.getInstance().getClass();
		AppController.removeFromCart(indexOf);
		ApiConfig.broadcastAction(fragment.y(), indexOf, "ACTION_REMOVED_CART_ITEM");
		fragment.adapter.e(adapterPosition);
	}

	@Override
	public final void onClick(final View view) {
		// Only a click on a view with id snackbar_action reacts, showing a MessageBar whose Retry
		// action routes back to this same listener.
		if (view.getId() == R.id.snackbar_action) {
			final MessageBar bar = MessageBar.make(view, "Nothing new to pull", 0);
			bar.setAction("Retry", this);
			bar.show();
		}
	}

	public final void refreshItems() {
		// Items are shown when the list is non-null and non-empty and an adapter exists. A null or
		// empty list shows the empty view instead. With items but no adapter, neither branch runs.
		if (this.cartList.getVisibility() == View.GONE) {
			this.cartList.setVisibility(View.VISIBLE);
		}
		if (this.items != null && !this.items.isEmpty() && this.adapter != null) {
			if (this.emptyView != null) {
				this.emptyView.setVisibility(View.GONE);
				this.contentsLayout.setVisibility(View.GONE);
			}
			// Both adapter lists point at the same session list, and a fresh CartItemFilter is
			// built on every refresh.
			this.adapter.items = this.items;
			this.adapter.allItems = this.items;
			this.adapter.filter = new CartItemFilter(this.adapter);
			this.adapter.d();
		} else if (this.items == null || this.items.isEmpty()) {
			this.emptyView.setVisibility(View.VISIBLE);
			this.contentsLayout.setVisibility(View.GONE);
		}
		if (this.refreshLayout.h) {
			this.refreshLayout.m(false);
		}
	}
}
