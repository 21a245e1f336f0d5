package app.tabs;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

/**
 * A tab in a TabLayout: its position, the layout it belongs to (null once removed), the view that
 * shows it and an optional custom view used in place of the icon and text.
 */
public class TabEntry extends Tab {
    public TabLayout parent;
    /**
     * -1 until a position is assigned.
     */
    public int position = -1;
    public TabEntryView view;
    public View customView;

    /** Selects this tab in its layout. */
    public final void a() {
        if (parent == null) {
            throw new IllegalArgumentException("Tab not attached to a TabLayout");
        }
        parent.selectTab(this);
    }

    /** Sets the text and refreshes the tab's view. */
    public final TabEntry setText(CharSequence text) {
        this.text = text;
        // With no view yet, the text is read when the view is built.
        if (view != null) {
            view.update();
        }
        // Returns this so setters can be chained.
        return this;
    }
}
