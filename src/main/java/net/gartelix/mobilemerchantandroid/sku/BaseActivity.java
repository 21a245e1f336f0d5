/*
 * Base activity for screens that show a cart icon with a quantity badge in the toolbar. onCreate
 * registers cartReceiver with BroadcastQueue for five cart actions, and onDestroy unregisters it.
 * onCreateOptionsMenu inflates the cart menu, makes this activity the click listener of the cart's
 * action view, finds the badge view and fills it through updateCartBadge. A click on the cart
 * opens ShoppingCartActivity with a custom enter and exit animation.
 */
package net.gartelix.mobilemerchantandroid.sku;

import app.activity.ReaderBaseActivity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.adapter.DispatchReceiver;

import java.util.ArrayList;

import app.cart2.AnimationTask;
import app.cart2.CartTotals2;
import app.model.CartEntry;
import broadcast.BroadcastQueue;
import net.gartelix.mobilemerchantandroid.R;

public class BaseActivity extends ReaderBaseActivity implements View.OnClickListener {

    /**
     * Stays null until onCreateOptionsMenu finds it inside the cart action view.
     */
    public TextView cartCountView;

    public final DispatchReceiver cartReceiver = new DispatchReceiver(12, this);

    public void openCart() {
        startActivity(new Intent(this, ShoppingCartActivity.class));
        overridePendingTransition(R.anim.base_activity_enter, R.anim.base_activity_exit);
    }

    public final void updateCartBadge() {
        // Before the menu exists this does nothing, so early calls are harmless.
        if (cartCountView != null) {
            CartTotals2 cartTotals2 = CartTotals2.EMPTY;

            int total = 0;
            if(cartTotals2.items != null && cartTotals2.items.size()>0)
            {
                // Sums quantities over all entries, e.g. quantities 2 and 3 give a total of 5.
                for(CartEntry cartEntry : (ArrayList<CartEntry>) cartTotals2.items)
                {
                    total += cartEntry.quantity;
                }
            }
            if (total < 1) {
                Thread thread = new Thread(new AnimationTask(this, 0));
                // run() is called directly, so the task executes synchronously on the calling
                // thread and no new thread starts.
                thread.run();
            }

            else {
                // The animation with argument 1 runs only while the badge is GONE, so repeated
                // updates with items in the cart don't replay it.
                if (cartCountView.getVisibility() == View.GONE) {
                    Thread thread = new Thread(new AnimationTask(this, 1));
                    thread.run();
                }

                // Totals 1 to 9 show as digits; 10 or more, e.g. 12, show as "9+".
                if (total < 10) {
                    cartCountView.setText("" + total);
                } else {
                    cartCountView.setText("9+");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.optionCart:
                openCart();
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sku_base);

        IntentFilter updateCartFilters = new IntentFilter();
        updateCartFilters.addAction("ACTION_ADDED_CART_ITEM");
        updateCartFilters.addAction("ACTION_UPDATED_CART_ITEM");
        updateCartFilters.addAction("ACTION_UPDATED_CART_ITEM_FROM_CART");
        updateCartFilters.addAction("ACTION_REMOVED_CART_ITEM");
        updateCartFilters.addAction("ACTION_REMOVED_ALL_CART_ITEMS");

        BroadcastQueue.get(this).register(cartReceiver, updateCartFilters);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);

        View findViewById = (View) menu.findItem(R.id.optionCart).getActionView();

        // Without an action view there is no click listener and the badge stays null.
        if (findViewById != null) {
            findViewById.setOnClickListener(this);
            cartCountView = findViewById.findViewById(R.id.cartCountView);

            updateCartBadge();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        BroadcastQueue.get(this).unregister(cartReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only a MainActivity acts on the cart item here; every item is reported as handled by
        // returning true.
        if (menuItem.getItemId() == R.id.optionCart && this instanceof MainActivity) {
            ((MainActivity) this).showShoppingCart(logErrors.current());
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
