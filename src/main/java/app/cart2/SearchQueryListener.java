/*
 * Search listener for CategoryItemListActivity. Text changes filter the item adapter only while
 * the SearchView is selected, and a() clears that selection so later changes stop filtering.
 * Submitting a query only logs.
 */
package app.cart2;

import androidx.appcompat.widget.SearchView;

import l.W0_2;
import l.X0_2;

import net.gartelix.mobilemerchantandroid.sku.CategoryItemListActivity;

public final class SearchQueryListener implements X0_2, W0_2 {

    public final CategoryItemListActivity activity;
    public final SearchView searchView;

    public SearchQueryListener(CategoryItemListActivity categoryItemListActivity, SearchView searchView1) {
        this.activity = categoryItemListActivity;
        this.searchView = searchView1;
    }

    @Override
    public final void a() {
        searchView.setSelected(false);
    }

    @Override
    public final boolean m(String newText) {
        System.out.println("SearchView : onQueryTextChange : tap");
        // Null text is ignored, and true is returned in every case.
        if (newText != null && searchView.isSelected()) {
            this.activity.itemAdapter.filter.filter(newText);
        }
        return true;
    }

    @Override
    public final void p(String str) {
        System.out.println("search query submit");
    }
}
