package app.menu;

import android.view.View;

import androidx.appcompat.widget.SearchView;

/**
 * Search-icon click listener of the list screens (the id tells the screens apart): opening the
 * search marks the search view selected, which lets its query listener filter the list until the
 * view is closed.
 */
public final class MenuActionListener implements View.OnClickListener {
    public final int id;
    public final Object owner;
    public final SearchView searchView;

    public MenuActionListener(Object owner, int id, SearchView searchView) {
        this.owner = owner;
        this.id = id;
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View view) {
        // Only marks the view selected; id and owner are not read here.
        searchView.setSelected(true);
    }
}
