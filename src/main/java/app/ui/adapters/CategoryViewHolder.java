/*
 * Holds the name, tax-detail and image views of a category row; CategoryAdapter fills them once
 * and rewrites them on each bind.
 */
package app.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.IndexProvider;

public final class CategoryViewHolder extends IndexProvider {

	public TextView nameView;
	public TextView detailView;
	public ImageView imageView;

	public CategoryViewHolder(View view) {
		super(view);
	}

}
