package actionmode;

import android.view.MenuItem;

import menus.MenuBuilder;

/**
 * A callback interface for action modes. Supplies hooks for creating, preparing,
 * handling item clicks in, and destroying action modes.
 */
public interface ActionModeCallback {

    /**
     * Called when action mode is first created.
     *
     * @param mode A {@link CardEntryMode} that can be used to invalidate the
     *             mode.
     * @param menu Menu of the mode.
     */
    boolean onCreateActionMode2(CardEntryMode mode, MenuBuilder menu);

    /**
     * Called when an action mode needs to be prepared.
     *
     * @param mode A {@link CardEntryMode} that can be used to invalidate the
     *             mode.
     * @param menu Menu of the mode.
     */
    boolean onPrepareActionMode2(CardEntryMode mode, MenuBuilder menu);


    /**
     * Receives the item chosen from the mode's menu; returns the callback's result.
     */
    boolean onActionItemClicked2(CardEntryMode mode, MenuItem item);

    /**
     * ActionModeWrapper calls this at most once per mode, from its first finish().
     */
    void onDestroyActionMode2(CardEntryMode mode);
}
