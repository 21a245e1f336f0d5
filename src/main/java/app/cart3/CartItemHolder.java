/*
 * Holds the views of one cart row. CartAdapter.onCreateViewHolder fills the four fields, and
 * onBindViewHolder sets their text and the container click.
 */
package app.cart3;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import recycler.IndexProvider;

/**
 * ViewHolder class for cart items
 */
public final class CartItemHolder extends IndexProvider {
    public TextView nameView;

    public TextView priceView;

    public TextView quantityView;

    public LinearLayout container;

    public CartItemHolder(View view) {
        super(view);
    }
}
