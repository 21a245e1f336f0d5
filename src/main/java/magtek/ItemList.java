package magtek;

import java.util.Vector;

/**
 * A list of config entries.
 */
public final class ItemList extends Vector {
    public ItemList() {
    }
}
