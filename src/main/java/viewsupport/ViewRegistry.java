package viewsupport;

import java.util.WeakHashMap;

/**
 * Per-view animator bookkeeping, held weakly so views can be collected.
 */
public final class ViewRegistry {
    /**
     * Entries go away once their key view is collected. The map is raw-typed and not synchronized.
     */
    public static final WeakHashMap animatorMap = new WeakHashMap();

    private ViewRegistry() {}
}
