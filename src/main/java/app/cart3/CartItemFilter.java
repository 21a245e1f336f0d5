/*
 * Filters ProductAdapter's products by a case-insensitive substring of the product name or of any
 * of its category names. performFiltering always scans allItems, so a query can widen again after
 * narrowing. publishResults swaps the matches into adapter.items and refreshes the adapter,
 * leaving allItems unchanged.
 */
package app.cart3;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import net.gartelix.sku.model.app.Category;
import net.gartelix.sku.model.app.SaleItem;

/**
 * Filter for the product search
 * Filters sale items by name and category name
 */
public final class CartItemFilter extends android.widget.Filter {
    public final ProductAdapter adapter;

    public CartItemFilter(ProductAdapter productAdapter) {
        super();
        this.adapter = productAdapter;
    }

    @Override
    public final android.widget.Filter.FilterResults performFiltering(CharSequence constraint) {
        // The query is lowercased once. An empty query matches every product, because contains("")
        // is always true.
        String string = constraint.toString().toLowerCase();
        android.widget.Filter.FilterResults filterResults = new android.widget.Filter.FilterResults();
        List items = adapter.allItems;
        ArrayList result = new ArrayList(items.size());
        for (int i = 0; i < items.size(); i++) {
            String name = ((SaleItem) items.get(i)).getName();
            ArrayList<Category> categories = ((SaleItem) items.get(i)).getCategories();
            // The name is checked first, and categories only when the name misses. A null category
            // list means the product can only match by name.
            if (name.toLowerCase().contains(string)) {
                result.add((SaleItem) items.get(i));
            } else if (categories != null) {
                for (Category category : categories) {
                    if (category.getName().toLowerCase().contains(string)) {
                        result.add((SaleItem) items.get(i));
                        // Stopping at the first matching category keeps a product from being added
                        // twice when several categories match.
                        break;
                    }
                }
            }
        }
        filterResults.values = result;
        filterResults.count = result.size();
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        // Only the shown list is replaced; allItems keeps the full set for the next query.
        adapter.items = (ArrayList) filterResults.values;
        adapter.notifyDataSetChanged();
    }
}
