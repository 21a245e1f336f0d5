/*
 * Holds the name, detail and date text views and an icon view of one transaction row in a
 * RecyclerView.
 */
package app.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.IndexProvider;

public final class TransactionViewHolder extends IndexProvider {

	public TextView nameView;
	public TextView detailView;
	public TextView dateView;
	public ImageView iconView;

	public TransactionViewHolder(View view) {
		super(view);
	}

}
