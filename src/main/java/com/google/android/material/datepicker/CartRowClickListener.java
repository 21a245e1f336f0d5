package com.google.android.material.datepicker;

import android.view.View;

import app.cart2.CartTotals2;
import app.cart3.CartAdapter;
import app.cart3.ProductAdapter;

import net.gartelix.sku.model.app.SaleItem;

/**
 * Row click listeners of the cart lists, chosen by id; each keeps the position it was bound to.
 * Id 2 (cart row) hands the cart entry at that position to the cart adapter's listener. Id 3
 * (quantity button of a product row) hands the product's cart entry and its cart index to the
 * product adapter's listener, which opens the quantity dialog.
 */
public final class CartRowClickListener implements View.OnClickListener {
    public final int a;
    public final Object b;
    public final int c;

    public CartRowClickListener(CartAdapter adapter, int position, int id) {
        this.a = id;
        this.b = adapter;
        this.c = position;
    }

    public CartRowClickListener(ProductAdapter adapter, int position, int id) {
        this.a = id;
        this.b = adapter;
        this.c = position;
    }

    @Override
    public final void onClick(View view) {
        // Any id other than 2 is treated as a product row, so b must then be a ProductAdapter or
        // the cast fails.
        switch (a) {
            case 2: {
                CartAdapter adapter = (CartAdapter) b;
                // The position was fixed when the row was bound, and the bound check drops a tap
                // on a row the cart no longer holds.
                if (adapter.listener != null && c < CartTotals2.EMPTY.items.size()) {
                    adapter.listener.onItemChanged(c, CartTotals2.EMPTY.getItem(c));
                }
                return;
            }
            default: {
                ProductAdapter adapter = (ProductAdapter) b;
                if (adapter.listener == null || c >= adapter.items.size()) {
                    return;
                }
                CartTotals2 cart = CartTotals2.EMPTY;
                // The entry is null when the product is not in the cart, and then nothing opens.
                Object entry = cart.findItem((SaleItem) adapter.items.get(c));
                if (entry != null) {
                    adapter.listener.onCartItemUpdated(cart.items.indexOf(entry), cart.findItem((SaleItem) adapter.items.get(c)));
                }
                return;
            }
        }
    }
}
