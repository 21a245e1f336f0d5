package k;

import app.adapter.DelegatingAdapter;

/**
 * The delayed task of a cascading menu hover: after the hover delay it closes the next open level
 * and, for an enabled item with a submenu, opens that submenu.
 */
public final class SubmenuHoverTask implements Runnable {
    public final DelegatingAdapter listener;
    public final g_2 next;
    public final p_2 item;
    public final n_2 menu;
    public final int kind;

    public SubmenuHoverTask(DelegatingAdapter listener, g_2 next, p_2 item, n_2 menu, int kind) {
        this.listener = listener;
        this.next = next;
        this.item = item;
        this.menu = menu;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Null when no deeper level is open; the old level closes before the new submenu opens.
        if (next != null) {
            next.b.close();
        }
        // Disabled items and items without a submenu only close the next level.
        if (item.isEnabled() && item.hasSubMenu()) {
            // flag 4: keep the menu open while the submenu shows
            menu.performIdentifierAction(item.getItemId(), 4);
        }
    }
}
