package store;

import java.io.Serializable;
import java.util.ArrayList;

import offline.OfflineOrder;

/**
 * The stored cash sales sent back by the cash transaction list request.
 */
public final class OfflineOrderList implements Serializable {
    /**
     * Starts empty so a reply with no sales can still be iterated.
     */
    public ArrayList<OfflineOrder> orders = new ArrayList<>();

    public OfflineOrderList() {
    }
}
