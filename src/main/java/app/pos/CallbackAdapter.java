/*
 * Concrete node provider that adds no extra data to nodes; lookups and actions come from its
 * superclasses through PosListenerAdapter.
 */
package app.pos;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

public final class CallbackAdapter extends FocusNodeProviderCompat {
    public CallbackAdapter(PosListenerAdapter adapter) {
        super(adapter);
    }

    /**
     * Left empty, so requests for extra node data return the info unchanged.
     */
    @Override
    public final void addExtraDataToAccessibilityNodeInfo(
            int virtualviewid, AccessibilityNodeInfo infonode, String arguments, Bundle extraarguments) {
        // No extra data is added.
    }
}
