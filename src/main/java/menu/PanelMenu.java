package menu;

import android.view.Menu;

/**
 * A menu that can hold back its item-change notices while it is rebuilt.
 */
public interface PanelMenu extends Menu {
    /**
     * Pair with startDispatchingItemsChanged, or item-change notices stay held back.
     */
    void stopDispatchingItemsChanged();

    void startDispatchingItemsChanged();
}
