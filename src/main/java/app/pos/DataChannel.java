package app.pos;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Wraps a platform AccessibilityNodeInfo for the node providers, and names accessibility action
 * ids for debug output.
 */
public class DataChannel {
    public final AccessibilityNodeInfo nodeInfo;

    /**
     * The node info is kept as given, not copied, so later changes to it show through this
     * wrapper.
     */
    public DataChannel(AccessibilityNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    /**
     * The constant name of a standard action id; ids without one give "ACTION_UNKNOWN".
     */
    public static String actionName(int action) {
        // The ids up to 0x200000 are single bits, one per action, so a combined mask matches no
        // case and gives ACTION_UNKNOWN.
        switch (action) {
            case 0x1:
                return "ACTION_FOCUS";
            case 0x2:
                return "ACTION_CLEAR_FOCUS";
            case 0x4:
                return "ACTION_SELECT";
            case 0x8:
                return "ACTION_CLEAR_SELECTION";
            case 0x10:
                return "ACTION_CLICK";
            case 0x20:
                return "ACTION_LONG_CLICK";
            case 0x40:
                return "ACTION_ACCESSIBILITY_FOCUS";
            case 0x80:
                return "ACTION_CLEAR_ACCESSIBILITY_FOCUS";
            case 0x100:
                return "ACTION_NEXT_AT_MOVEMENT_GRANULARITY";
            case 0x200:
                return "ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY";
            case 0x400:
                return "ACTION_NEXT_HTML_ELEMENT";
            case 0x800:
                return "ACTION_PREVIOUS_HTML_ELEMENT";
            case 0x1000:
                return "ACTION_SCROLL_FORWARD";
            case 0x2000:
                return "ACTION_SCROLL_BACKWARD";
            case 0x4000:
                return "ACTION_COPY";
            case 0x8000:
                return "ACTION_PASTE";
            case 0x10000:
                return "ACTION_CUT";
            case 0x20000:
                return "ACTION_SET_SELECTION";
            case 0x40000:
                return "ACTION_EXPAND";
            case 0x80000:
                return "ACTION_COLLAPSE";
            case 0x100000:
                return "ACTION_DISMISS";
            case 0x200000:
                return "ACTION_SET_TEXT";
            // The newer actions have framework resource ids instead of bits. These are
            // compile-time constants, so the switch also builds and runs on older platforms, where
            // those ids never arrive.
            case android.R.id.accessibilityActionShowOnScreen:
                return "ACTION_SHOW_ON_SCREEN";
            case android.R.id.accessibilityActionScrollToPosition:
                return "ACTION_SCROLL_TO_POSITION";
            case android.R.id.accessibilityActionScrollUp:
                return "ACTION_SCROLL_UP";
            case android.R.id.accessibilityActionScrollLeft:
                return "ACTION_SCROLL_LEFT";
            case android.R.id.accessibilityActionScrollDown:
                return "ACTION_SCROLL_DOWN";
            case android.R.id.accessibilityActionScrollRight:
                return "ACTION_SCROLL_RIGHT";
            case android.R.id.accessibilityActionContextClick:
                return "ACTION_CONTEXT_CLICK";
            case android.R.id.accessibilityActionSetProgress:
                return "ACTION_SET_PROGRESS";
            // Custom action ids and bit combinations end here.
            default:
                return "ACTION_UNKNOWN";
        }
    }
}
