package app.cart3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.IndexProvider;

/**
 * ViewHolder class for category items
 */
public final class CategoryHolder extends IndexProvider {
    /**
     * These fields are set in CategoryAdapter.onCreateViewHolder.
     */
    public TextView nameView;

    public ImageView imageView;

    public CategoryHolder(View view) {
        super(view);
    }
}
