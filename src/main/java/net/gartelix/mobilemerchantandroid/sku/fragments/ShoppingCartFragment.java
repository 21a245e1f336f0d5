/*
 * Shows the shopping cart as a swipeable RecyclerView list with a running total and, on non-tablet
 * devices, a checkout button whose color reflects whether the cart has items. onAttach stores the
 * fragment in the hosting activity. Q subscribes cartReceiver to the delete and undo cart
 * broadcasts, and T unsubscribes it, so the two calls must pair. Emptiness is read from
 * CartTotals2.EMPTY.items and the amount from SessionState, and updateTotals is public so it can
 * be rerun to refresh the shown total.
 */
package net.gartelix.mobilemerchantandroid.sku.fragments;

import app.adapter.DispatchReceiver;

import broadcast.BroadcastQueue;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.I_2;
import androidx.fragment.app.J_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pos.PosListenerAdapter;

import app.cart.SessionState;
import screens.ApduFrame;
import app.cart.ui.CartClickListener;
import app.cart2.CartTotals2;
import app.cart3.CartSwipeCallback;
import app.cart3.CartAdapter;

import java.text.DecimalFormat;
import java.text.Format;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;

import config.ApiConfig;

import touch.SwipeHelper;

public class ShoppingCartFragment extends Fragment {
    public static final int DEFAULT_CODE = 0;
    public RecyclerView recyclerView;
    public CartAdapter cartAdapter;
    public ApduFrame listener;
    public RelativeLayout checkoutButton;
    public TextView totalText;
    public RelativeLayout totalsLayout;

    /**
     * Created together with the fragment so that the same instance is registered in Q and
     * unregistered in T; unregistering needs that identical object.
     */
    public final DispatchReceiver cartReceiver = new DispatchReceiver(16, this);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        m0();
        // A host that is not an ApduFrame fails at once with a RuntimeException; otherwise it is
        // kept as listener and also cast to MainActivity, so the host must be both types or the
        // cast throws ClassCastException.
        if (context instanceof ApduFrame) {
            this.listener = (ApduFrame) context;
            ((MainActivity) context).shoppingCartFragment = this;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public final void Q(Bundle bundle) {
        super.Q(bundle);
        // Both actions go into one filter so that a single receiver handles deleted items and undo
        // requests.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DELETED_CART_ITEM");
        filter.addAction("ACTION_UNDO_LAST_CART_ITEM");
        BroadcastQueue.getInstance(this.y()).registerReceiver(this.cartReceiver, filter);
    }

    @Override
    public final View S(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_shopingcart2, container, false);
        recyclerView = rootView.findViewById(R.id.shopping_cart_recycler_view);
        this.y();

        LinearLayoutManager layoutManager = new LinearLayoutManager(1);
        recyclerView.setLayoutManager(layoutManager);

        this.cartAdapter = new CartAdapter();
        recyclerView.setAdapter(cartAdapter);
        CartAdapter cartAdapter = this.cartAdapter;
        // Item events from the adapter are forwarded through a PosListenerAdapter that holds this
        // fragment.
        cartAdapter.listener = new PosListenerAdapter(this);

        // Row swipes are handed to CartSwipeCallback, which receives both the adapter and the list
        // it acts on.
        SwipeHelper swipeHelper = new SwipeHelper(new CartSwipeCallback(this.cartAdapter, this.recyclerView));
        swipeHelper.attach(recyclerView);

        totalsLayout = rootView.findViewById(R.id.totals_layout);
        totalText = rootView.findViewById(R.id.shopping_cart_total);
        // Only non-tablet layouts wire the pay button; on tablets checkoutButton keeps its default
        // of null.
        boolean isCheckoutButton = !ApiConfig.isTablet(this.y());
        if (isCheckoutButton) {
            checkoutButton = rootView.findViewById(R.id.pay_button);
            checkoutButton.setOnClickListener(new CartClickListener(2, this));
            // A green button with a visible total means the cart has items, and gray with the
            // total hidden means it is empty; this is decided once here, and updateTotals does not
            // change it.
            if (!CartTotals2.EMPTY.items.isEmpty()) {
                totalText.setVisibility(View.VISIBLE);
                checkoutButton.setBackgroundColor(this.F().getColor(R.color.dark_green));
            } else {
                totalText.setVisibility(View.GONE);
                checkoutButton.setBackgroundColor(this.F().getColor(R.color.dashlightgray));
            }
        }

        // Fills totalText straight away so the first display shows the current amount.
        this.updateTotals();

        return rootView;
    }

    @Override
    public final void T() {
        // Pairs with the registration in Q and uses the same cartReceiver object.
        BroadcastQueue.getInstance(this.y()).unregisterReceiver(cartReceiver);
        K_3 = true;
    }

    @Override
    public final void V() {
        K_3 = true;
        // Dropping listener leaves the fragment with no reference to the host after this point.
        this.listener = null;
    }

    @Override
    public final void R(Menu menu) {

    }

    @Override
    public final boolean X(MenuItem item) {
        // Only the home item triggers the back-stack call, yet the method returns false for every
        // item, home included.
        if (item.getItemId() == android.R.id.home) {
            J_2 fragmentManager = this.w().u.b();
            fragmentManager.getClass();
            fragmentManager.v(new I_2(fragmentManager, -1, 0), false);
        }

        return false;
    }

    @Override
    public final void Z(Menu menu) {
        // Hides the check, home and up items while the cart is shown; each lookup is null-checked
        // because the menu may lack that item.
        MenuItem item = menu.findItem(R.id.action_check);
        if (item != null) {
            item.setVisible(false);
        }

        item = menu.findItem(R.id.home);
        if (item != null) {
            item.setVisible(false);
        }

        item = menu.findItem(R.id.up);
        if (item != null) {
            item.setVisible(false);
        }

    }

    public final void updateTotals() {
        if (!CartTotals2.EMPTY.items.isEmpty()) {
            // Example: a subtotal of 1234.5 formats as 1,234.50; the pattern always gives two
            // decimals but no leading zero, so 0.5 shows as .50.
            Format format = new DecimalFormat("#,###.00");

            // The views are null until S has run, so both are checked before use.
            if (totalText != null) {
                String amount = format.format(SessionState.getInstance().getSubtotal());
                totalText.setText("$" + amount);
            }

            if (totalsLayout != null) {
                totalsLayout.setVisibility(View.GONE);
            }
        } else {
            // Cart is empty
            if (totalText != null) {
                totalText.setText("$0.00");
            }

            if (totalsLayout != null) {
                totalsLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
