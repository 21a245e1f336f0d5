/*
 * Sends store and refresh callbacks back into CategoryListFragment: onStores caches the store list
 * in SessionState, sets the store id to the first store's id and asks the fragment for categories,
 * while j reloads through loadCategories.
 */
package app.cart.ui;

import java.util.ArrayList;

import net.gartelix.sku.model.app.Store;
import net.gartelix.sku.result.Result;

import app.callbacks.AppController;
import app.callbacks.StoreListener;
import app.cart.SessionState;

public final class StoreLookupListener implements StoreListener, h0.i_2 {
    public final CategoryListFragment fragment;

    public StoreLookupListener(CategoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStores(ArrayList stores, Result result) {
        // An empty list or a failed response only resets the store id to DEFAULT_STORE_ID, and no
        // categories are requested.
        if(result != null && result.isResponseOk()) {
            if (stores != null && !stores.isEmpty()) {
                SessionState.getInstance().emailItems = stores;
                AppController.skuConfig.setStoreId(((Store) stores.get(0)).getId());
                int storeId = CategoryListFragment.DEFAULT_STORE_ID;
                // Called after the store id is set from the first store in the list.
                this.fragment.requestCategories();
            } else {
                AppController.skuConfig.setStoreId(CategoryListFragment.DEFAULT_STORE_ID);
            }
        } else {
            AppController.skuConfig.setStoreId(CategoryListFragment.DEFAULT_STORE_ID);
        }
    }

    @Override
    public final void j() {
        int storeId = CategoryListFragment.DEFAULT_STORE_ID;
        this.fragment.loadCategories();
    }
}
