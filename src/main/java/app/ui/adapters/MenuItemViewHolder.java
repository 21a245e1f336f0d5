/*
 * Holds a menu row's name and count views, used by SetupListAdapter in mode 1.
 */
package app.ui.adapters;

import android.view.View;
import android.widget.TextView;

import recycler.IndexProvider;

public final class MenuItemViewHolder extends IndexProvider {

	public TextView nameView;
	public TextView countView;

	public MenuItemViewHolder(View view) {
		super(view);
	}

}
