package app.callbacks;

/**
 * Implemented by the sale item list that reloads after cart changes.
 */
public interface SaleItemsCallback {
    /**
     * Called after cart changes so the list reloads its items.
     */
    void loadSaleItems();
}
