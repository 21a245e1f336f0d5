/*
 * Holds the views of one product cell. ProductAdapter.onCreateViewHolder fills the fields, and
 * updateCartState switches addButton and quantityButton between visible and gone.
 */
package app.cart3;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import recycler.IndexProvider;

/**
 * ViewHolder class for product items
 */
public final class ProductHolder extends IndexProvider {
    public TextView nameView;

    public TextView priceView;

    public ImageView imageView;

    public ImageButton addButton;

    public Button quantityButton;

    public RelativeLayout container;

    public ProductHolder(View view) {
        super(view);
    }
}
