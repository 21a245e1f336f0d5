/*
 * Lists the cart kept in the shared CartTotals2.EMPTY, one row per entry showing its name, "$"
 * plus its amount, and "quantity x". The adapter keeps no list of its own, so every change to that
 * shared list must be followed by a notify call on this adapter. deleteItem removes an entry
 * through AppController, shows an undo bar anchored on the attached RecyclerView, logs the action,
 * and rebinds the rows that shifted.
 */
package app.cart3;

import net.gartelix.mobilemerchantandroid.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.CartRowClickListener;

import java.util.ArrayList;

import config.ApiConfig;
import app.callbacks.AppController;
import app.cart2.CartTotals2;
import app.cart2.DialogActionListener;
import app.model.CartEntry;
import app.recycler.AdapterObservable;
import recycler.IndexProvider;
import app.recycler.ItemAdapterBase;
import app.ui.MessageBar;

public final class CartAdapter extends ItemAdapterBase {
    public CartChangeListener listener;
    public RecyclerView recyclerView;

    public CartAdapter() {
        new ArrayList();
    }

    @Override
    public final int getItemCount() {
        // The count comes straight from the shared cart list, so it always matches what getItem
        // can index.
        return CartTotals2.EMPTY.items.size();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // deleteItem uses the stored view as the anchor for its MessageBar, so it relies on the
        // adapter having been attached first.
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onBindViewHolder(IndexProvider viewHolder, int i) {
        CartItemHolder holder = (CartItemHolder) viewHolder;
        holder.nameView.setText(CartTotals2.EMPTY.getItem(i).name);
        holder.priceView.setText("$" + CartTotals2.EMPTY.getItem(i).amount);
        holder.quantityView.setText(CartTotals2.EMPTY.getItem(i).quantity + " x");
        // The click listener captures the index i at bind time. This is why deleteItem rebinds the
        // rows after a removal.
        holder.container.setOnClickListener(new CartRowClickListener(this, i, 2));
    }

    @Override
    public final IndexProvider onCreateViewHolder(RecyclerView recyclerView, int i) {
        View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_item_cart, recyclerView, false);
        CartItemHolder indexProvider = new CartItemHolder(inflate);
        indexProvider.nameView = inflate.findViewById(R.id.tv_itemName);
        indexProvider.priceView = inflate.findViewById(R.id.tv_itemAmount);
        indexProvider.quantityView = inflate.findViewById(R.id.tv_itemQuantity);
        indexProvider.container = inflate.findViewById(R.id.ll_container);
        return indexProvider;
    }

    public final void deleteItem(RecyclerView recyclerView, int i) {
        CartEntry item = CartTotals2.EMPTY.getItem(i);
        Context context = recyclerView.getContext();
        // The entry is read before removal, so the undo action receives both the removed entry and
        // its former index.
        CartEntry item2 = CartTotals2.EMPTY.getItem(i);
        MessageBar messageBar = MessageBar.make(this.recyclerView, "Cart item Deleted", 0);
        messageBar.setAction("UNDO", new DialogActionListener(this, i, item2, context));
        ((TextView) messageBar.view.findViewById(R.id.tv_snackbar_btn)).setTextColor(-1);
        messageBar.show();
        // The log records the entry's own position field, not the row index i.
        ApiConfig.logCartAction(recyclerView.getContext(), item.position, "ACTION_DELETED_CART_ITEM");
        AppController.getInstance().getClass();
        AppController.removeFromCart(i);
        AdapterObservable observable = this.observable;
        observable.notifyRemoved(i);
        // Rows after i move up one place and must rebind to pick up their new indices. For
        // example, deleting index 1 from four entries leaves three, giving notifyRemoved(1) and
        // then notifyRangeChanged(1, 3).
        observable.notifyRangeChanged(i, CartTotals2.EMPTY.items.size());
    }
}
