/*
 * Receives a store list with its SKU Result; the dispatcher passes both as null on failure.
 */
package app.callbacks;

import java.util.ArrayList;

import net.gartelix.sku.result.Result;

public interface StoreListener {
    void onStores(ArrayList stores, Result result);
}
