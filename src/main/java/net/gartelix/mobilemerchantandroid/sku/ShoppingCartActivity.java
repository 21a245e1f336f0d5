/*
 * Cart screen that lists the cart items in a RecyclerView with swipe handling, shows an empty view
 * when CartTotals2.EMPTY.items has none, and colors the charge button by the same test. It listens
 * on BroadcastQueue for item deletion and undo actions through recBroad, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package net.gartelix.mobilemerchantandroid.sku;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.ScreenCallbacks;

import app.adapter.ActionClickListener;
import app.adapter.ActivityHost;
import app.adapter.DispatchReceiver;

import app.cart2.CartTotals2;

import app.cart3.CartAdapter;
import app.cart3.CartSwipeCallback;

import broadcast.BroadcastQueue;

import touch.SwipeHelper;

import java.text.DecimalFormat;

import net.gartelix.mobilemerchantandroid.R;

public class ShoppingCartActivity extends ActivityHost {
    public static final int DEFAULT_STATE = 0;
    public RecyclerView productList;
    public RelativeLayout emptyView;
    public CartAdapter adapter;
    public RelativeLayout chargeButton;

    public final DispatchReceiver recBroad = new DispatchReceiver(14, this);


    /**
     * Only toggles the empty view; the charge button color is chosen once in onCreate and is not
     * refreshed here.
     */
    public final void updateEmptyState() {
        if (CartTotals2.EMPTY.items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            new DecimalFormat("#,###.00");
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the cart out of screenshots and blanks it in the recent apps list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.cart_main);
        Toolbar toolbar = findViewById(R.id.toolbar_custom);
        setAppBar(toolbar);
        getAppBar().setDisplayHomeAsUp(true);
        this.productList = findViewById(R.id.product_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(1);
        this.productList.setLayoutManager(layoutManager);
        this.adapter = new CartAdapter();
        this.productList.setAdapter(this.adapter);
        this.adapter.listener = new ScreenCallbacks(27, this);
        CartSwipeCallback callback = new CartSwipeCallback(this.adapter, this.productList);
        new SwipeHelper(callback).attachTo(this.productList);
        this.emptyView = findViewById(R.id.list_empty);
        this.chargeButton = findViewById(R.id.charge_btn);
        this.chargeButton.setOnClickListener(new ActionClickListener(28, this));
        if (CartTotals2.EMPTY.items.isEmpty()) {
            this.chargeButton.setBackgroundColor(getResources().getColor(R.color.pressed_bg_color));
        } else {
            this.chargeButton.setBackgroundColor(getResources().getColor(R.color.charge_bg_color));
        }
        // Must run after emptyView is looked up, since updateEmptyState uses it without a null
        // check.
        updateEmptyState();

        // Three cart change actions reach recBroad. The registration lasts until onDestroy
        // unregisters the same field instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DELETED_CART_ITEM");
        filter.addAction("ACTION_DELETED_CART_ITEM_FROM_DIALOG");
        filter.addAction("ACTION_UNDO_LAST_CART_ITEM");
        BroadcastQueue.getInstance(this).register(this.recBroad, filter);
    }

    @Override
    public final void onDestroy() {
        BroadcastQueue.getInstance(this).unregister(this.recBroad);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // 16908332 is android.R.id.home, the up arrow enabled on the app bar above. It is handled
        // as a back press and consumed by returning true, while other items go to the superclass.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

}
