package app.cart.ui;

import androidx.appcompat.widget.SearchView;

/**
 * Search box callbacks of the category item list: each change filters the products by the typed
 * text; closing the box shows the full list again.
 */
public final class ProductSearchListener implements l.X0_2, l.W0_2 {
    public final CartFragment fragment;
    public final SearchView searchView;

    public ProductSearchListener(CartFragment fragment, SearchView searchView) {
        this.fragment = fragment;
        this.searchView = searchView;
    }

    @Override
    public final void p(String query) {
        // Submitting filters just like typing, then takes focus off the box.
        m(query);
        searchView.clearFocus();
    }

    @Override
    public final boolean m(String newText) {
        if (fragment.adapter != null) {
            fragment.adapter.getFilter().filter(newText);
        }
        // Returns true: the change is handled here.
        return true;
    }

    @Override
    public final void a() {
        // Closing filters with empty text, which shows the full list again.
        m("");
    }
}
