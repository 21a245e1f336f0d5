/*
 * Adds focus lookup to NodeProviderCompat, answering findFocus from the delegate's sub-entries.
 */
package app.pos;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class FocusNodeProviderCompat extends NodeProviderCompat {
    public FocusNodeProviderCompat(PosListenerAdapter adapter) {
        super(adapter);
    }

    /**
     * The platform passes the focus kind here and it goes straight to findSubEntry; with no entry,
     * null reports that nothing has focus.
     */
    @Override
    public final AccessibilityNodeInfo findFocus(int node) {
        DataChannel customAccessibilityNodeInfo = this.delegate.findSubEntry(node);
        AccessibilityNodeInfo nodeInfo;
        if (customAccessibilityNodeInfo == null) {
            return null;
        } else {
            nodeInfo = customAccessibilityNodeInfo.nodeInfo;
            return nodeInfo;
        }
    }
}
