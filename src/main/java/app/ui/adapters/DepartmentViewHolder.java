/*
 * Holds a department row's name and tax-detail views, set up and bound by SetupListAdapter in mode
 * 0.
 */
package app.ui.adapters;

import android.view.View;
import android.widget.TextView;

import recycler.IndexProvider;

public final class DepartmentViewHolder extends IndexProvider {

	public TextView nameView;
	public TextView detailView;

	public DepartmentViewHolder(View view) {
		super(view);
	}

}
