package comparators;

import java.util.Comparator;

import net.gartelix.mobilemerchantandroid.priravio.activities.CategoriesListActivity;
import net.gartelix.sku.bulkupload.datamodel.CategoryResponseItem;

/**
 * Orders categories: mode 0 by id, mode 1 by sale item count (most first), any other mode by name
 * ignoring case.
 */
public final class CategorySortComparator implements Comparator<CategoryResponseItem> {
    public final int mode;
    public final CategoriesListActivity activity;

    public CategorySortComparator(int mode, CategoriesListActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final int compare(CategoryResponseItem first, CategoryResponseItem second) {
        switch (mode) {
            case 0:
                return Long.compare(first.getId(), second.getId());
            case 1:
                // The arguments are swapped so larger counts sort first.
                return Integer.compare(second.getSaleItemCount(), first.getSaleItemCount());
            default:
                // A null name compares as empty, so unnamed categories sort before named ones.
                String a = first.getName() != null ? first.getName() : "";
                String b = second.getName() != null ? second.getName() : "";
                return a.compareToIgnoreCase(b);
        }
    }
}
