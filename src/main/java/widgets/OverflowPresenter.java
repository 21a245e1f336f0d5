package widgets;

import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Shows the overflow items of an action bar's menu in a popup anchored on the bar.
 */
public final class OverflowPresenter {
    public final View anchor;
    public final Menu menu;
    public PopupMenu popup;

    public OverflowPresenter(View anchor, Menu menu) {
        this.anchor = anchor;
        this.menu = menu;
    }

    /** Opens the overflow popup with the menu's visible items; false when there are none. */
    public final boolean showOverflowMenu() {
        // Without a window token the anchor is not attached, and the popup cannot be shown.
        if (menu == null || anchor == null || anchor.getWindowToken() == null) {
            return false;
        }
        popup = new PopupMenu(anchor.getContext(), anchor, Gravity.END);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem clicked) {
                // The click is forwarded by item id to the original menu, which runs the item's
                // action.
                return menu.performIdentifierAction(clicked.getItemId(), 0);
            }
        });
        int added = 0;
        for (int i = 0; i < menu.size(); i++) {
            android.view.MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                // Keeps group, id and order so the popup sorts like the bar's menu. Only the title
                // is copied; icons and check states are not.
                popup.getMenu().add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle());
                added++;
            }
        }
        // When no items are visible the popup is built but never shown.
        if (added == 0) {
            return false;
        }
        popup.show();
        return true;
    }
}
