package core;

import java.util.WeakHashMap;

/**
 * Per-view support data, held weakly so views can be collected.
 */
public final class ViewSupport {
    /**
     * Keys are held weakly but values strongly, so a value that refers to its view keeps the view
     * alive.
     */
    public static final WeakHashMap viewMap = new WeakHashMap();

    private ViewSupport() {}
}
