/*
 * Base accessibility node provider that sends node creation and actions to a PosListenerAdapter,
 * whose DataChannel entries hold ready-made AccessibilityNodeInfo objects.
 */
package app.pos;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

public abstract class NodeProviderCompat extends AccessibilityNodeProvider {
    public final PosListenerAdapter delegate;

    public NodeProviderCompat(PosListenerAdapter adapter) {
        this.delegate = adapter;
    }

    /**
     * Returns the stored nodeInfo of the entry for viewId, or null when the delegate has no entry
     * for that id.
     */
    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int viewId) {
        DataChannel customAccessibilityNodeInfo = this.delegate.findEntry(viewId);
        AccessibilityNodeInfo nodeInfo;
        if (customAccessibilityNodeInfo == null) {
            return null;
        } else {
            nodeInfo = customAccessibilityNodeInfo.nodeInfo;
            return nodeInfo;
        }
    }

    /**
     * Text search is not supported: it returns null for any text and id.
     */
    @Override
    public final List findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        return null;
    }

    /**
     * The delegate's onActivityResult decides the action, and its boolean is returned to the
     * platform as whether the action was handled.
     */
    @Override
    public final boolean performAction(int instruction, int input, Bundle view) {
        boolean result = this.delegate.onActivityResult(instruction, input, view);
        return result;
    }
}
