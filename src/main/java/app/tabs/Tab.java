package app.tabs;

import android.graphics.drawable.Drawable;

/**
 * A tab of a TabLayout as its selection listeners see it: the icon it shows.
 */
public class Tab {
    /**
     * Writing these fields does not refresh the tab's view; TabEntryView.update reads them.
     */
    public Drawable icon;
    public CharSequence text;
}
