/*
 * Touch callback for the cart list. The constructor sets the base class's scroll-speed, swipe and
 * drag fields, then keeps the adapter and RecyclerView it acts on.
 */
package app.cart3;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.ItemTouchCallback;

public final class CartSwipeCallback extends ItemTouchCallback {
    public final CartAdapter adapter;

    public final RecyclerView recyclerView;

    public CartSwipeCallback(CartAdapter cartAdapter, RecyclerView recyclerView) {
        maxScrollSpeed = -1;
        swipeFlags = 12;
        dragFlags = 3;
        this.adapter = cartAdapter;
        this.recyclerView = recyclerView;
    }
}
