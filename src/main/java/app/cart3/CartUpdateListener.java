/*
 * Callback with a cart index and entry. A non-null ProductAdapter.listener enables container
 * clicks in CartItemClickListener.
 */
package app.cart3;

import app.model.CartEntry;

public interface CartUpdateListener {

    void onCartItemUpdated(int index, CartEntry entry);
}
