package autoscroll;

import android.widget.ListView;

/**
 * Scrolls a list by pixels.
 */
public final class ListScroller {
    private ListScroller() {}

    public static void scrollListBy(ListView list, int y) {
        // ListView.scrollListBy exists from Android API level 19 on.
        list.scrollListBy(y);
    }
}
