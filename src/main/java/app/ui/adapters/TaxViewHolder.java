package app.ui.adapters;

import android.view.View;
import android.widget.TextView;

import recycler.IndexProvider;

/**
 * Holds a tax row's name and rate views for SetupListAdapter's default mode.
 */
public final class TaxViewHolder extends IndexProvider {

	public TextView nameView;
	public TextView rateView;

	public TaxViewHolder(View view) {
		super(view);
	}

}
