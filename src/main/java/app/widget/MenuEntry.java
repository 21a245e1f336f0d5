package app.widget;

/**
 * One entry of a menu list: its title and whether it can be chosen.
 */
public class MenuEntry {
    public CharSequence title;
    /**
     * New entries can be chosen until this is cleared.
     */
    public boolean enabled = true;
}
