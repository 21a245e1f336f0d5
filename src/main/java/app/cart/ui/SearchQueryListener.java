/*
 * Links the cart SearchView to CartFragment's adapter filter: m passes each text change to the
 * filter only while the search view is selected and returns true, a clears that selection so later
 * changes stop filtering, and p only logs.
 */
package app.cart.ui;

import androidx.appcompat.widget.SearchView;

import l.W0_2;
import l.X0_2;

public final class SearchQueryListener implements X0_2, W0_2 {
    public final CartFragment fragment;
    public final SearchView searchView;

    public SearchQueryListener(CartFragment fragment, SearchView searchView) {
        this.fragment = fragment;
        this.searchView = searchView;
    }

    @Override
    public final void p(String query) {
        System.out.println("search query submit");
    }

    @Override
    public final boolean m(String newText) {
        System.out.println("SearchView : onQueryTextChange : tap");
        if(newText != null && this.searchView.isSelected()) {
            this.fragment.adapter.filter.filter(newText);
        }
        return true;
    }

    @Override
    public final void a() {
        this.searchView.setSelected(false);
    }
}
