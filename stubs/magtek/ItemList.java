package magtek;

import java.util.Vector;

/**
 * Stand-in for the MagTek reader SDK: a list of config entries.
 */
public final class ItemList extends Vector {
    public ItemList() {
    }
}
