/*
 * Orders sale items in one of three ways chosen by mode. Mode 0 sorts by item name, ignoring case.
 * Mode 1 sorts by category name, ignoring case. Any other mode sorts by total sale price, highest
 * first. compare casts both arguments to SaleItems and passes every mode to compareSaleItems.
 */
package app.priravio.callbacks;

import java.util.Comparator;

import net.gartelix.sku.bulkupload.datamodel.CategoryResponseItem;
import net.gartelix.sku.bulkupload.datamodel.SaleItems;
import net.gartelix.sku.bulkupload.datamodel.SalePrice;

import config.ApiConfig;

public final class SaleItemComparator implements Comparator {

    public final int mode;

    public SaleItemComparator(int mode) {
        this.mode = mode;
    }

    public final int compareSaleItems(SaleItems saleItem1, SaleItems saleItem2) {
        int result;
        switch (mode) {
            default:
                SalePrice salePrice1 = saleItem1.getItemSalePrice();
                SalePrice salePrice2 = saleItem2.getItemSalePrice();
                double price1 = salePrice1.getTotalAmount();
                double price2 = salePrice2.getTotalAmount();
                result = 0;

                // Descending price: with totals 5.0 and 9.0, the first item gets 1, so the 9.0
                // item sorts ahead; equal totals give 0.
                if (price1 > price2)
                    result = -1;
                else if (price1 < price2)
                    result = 1;
                break;
            case (0):
                result = saleItem1.getItemName().compareToIgnoreCase(saleItem2.getItemName());
                break;
            case (1):
                // Each comparison looks up both items' categories through ApiConfig.findCategory,
                // so a sort costs two lookups per comparison.
                CategoryResponseItem item1 = ApiConfig.findCategory(saleItem1);
                CategoryResponseItem item2 = ApiConfig.findCategory(saleItem2);
                result = 0;

                // Items with no category found sort after all items that have one,
                // and compare equal to each other.
                if (item1 != null && item2 != null)
                    result = item1.getName().compareToIgnoreCase(item2.getName());
                else if (item1 != null)
                    result = -1;
                else if (item2 != null)
                    result = 1;
                break;
        }
        return result;
    }

    @Override
    public final int compare(Object sItem1, Object sItem2) {
        switch (mode) {
            default:
                return compareSaleItems((SaleItems) sItem1, (SaleItems) sItem2);
            case (0):
                return compareSaleItems((SaleItems) sItem1, (SaleItems) sItem2);
            case (1):
                return compareSaleItems((SaleItems) sItem1, (SaleItems) sItem2);
        }
    }
}
