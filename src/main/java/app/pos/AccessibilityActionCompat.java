/*
 * Wraps one platform AccessibilityNodeInfo.AccessibilityAction together with a numeric id, an
 * optional ViewFilter and an optional command class. It also builds a fixed catalogue of these
 * wrappers once, when the class loads. Each constructor passes through the five-argument one,
 * which creates the platform action from the id and label whenever no action object is given, so
 * platformAction is set on every path. Equality and hashing use only the wrapped platform action.
 * toString prints the name from DataChannel.actionName, or the platform action's label for ids it
 * reports as unknown.
 */
package app.pos;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityActionCompat {
    /**
     * Static initializers run in textual order, so ids 1 and 2 are created here before the static
     * block starts with id 4.
     */
    public static final AccessibilityActionCompat ACTION_FOCUS =
            new AccessibilityActionCompat(1);
    public static final AccessibilityActionCompat ACTION_CLEAR_FOCUS =
            new AccessibilityActionCompat(2);
    /**
     * Assigned in the static block below, in ascending id order together with the catalogue
     * entries that get no field.
     */
    public static final AccessibilityActionCompat ACTION_CLICK;
    public static final AccessibilityActionCompat ACTION_SCROLL_FORWARD;
    public static final AccessibilityActionCompat ACTION_SCROLL_BACKWARD;
    public static final AccessibilityActionCompat ACTION_EXPAND;
    public static final AccessibilityActionCompat ACTION_COLLAPSE;
    public static final AccessibilityActionCompat ACTION_DISMISS;
    public static final AccessibilityActionCompat ACTION_SCROLL_UP;
    public static final AccessibilityActionCompat ACTION_SCROLL_DOWN;
    /**
     * The id given at construction; for catalogue entries built from platform constants it is the
     * matching android.R.id value.
     */
    public final int actionId;
    /**
     * Optional predicate kept with the action; every catalogue entry built in this class leaves it
     * null.
     */
    public final ViewFilter filter;
    /**
     * getId2 and toString cast this to AccessibilityNodeInfo.AccessibilityAction without a check,
     * so any object passed to the constructor must be one.
     */
    public final Object platformAction;
    /**
     * Command type attached to actions that take arguments, such as ViewCommandSetText for id
     * 2097152; null for the rest.
     */
    public final Class commandClass;

    /**
     * Plain action with no filter, label or command; the platform action is built from the id with
     * a null label.
     */
    public AccessibilityActionCompat(int actionId) {
        this(null, actionId, null, null, null);
    }

    /**
     * Same as the one-argument form, but it also records the command class for actions that carry
     * arguments.
     */
    public AccessibilityActionCompat(int actionId, Class command) {
        this(null, actionId, null, null, command);
    }

    /**
     * When action is null, a new platform action is made from actionId and label; otherwise the
     * given object is kept and label is not used.
     */
    public AccessibilityActionCompat(Object action, int actionId, String label, ViewFilter filter, Class command) {
        this.actionId = actionId;
        this.filter = filter;
        if (action == null) {
            this.platformAction = new AccessibilityNodeInfo.AccessibilityAction(actionId, label);
        } else {
            this.platformAction = action;
        }

        this.commandClass = command;
    }

    /**
     * Reads the id from the platform action, not from actionId, so for a passed-in action it
     * reports that action's own id.
     */
    public final int getId2() {
        AccessibilityNodeInfo.AccessibilityAction action = (AccessibilityNodeInfo.AccessibilityAction) this.platformAction;
        return action.getId();
    }

    /**
     * Compares only the wrapped platform actions, so two wrappers with different filters or
     * command classes are still equal when their platform actions are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof AccessibilityActionCompat)) {
            return false;
        }

        AccessibilityActionCompat otherAction = (AccessibilityActionCompat) obj;
        Object otherObject = otherAction.platformAction;
        Object ownObject = this.platformAction;

        if (ownObject == null) {
            return otherObject == null;
        }

        return ownObject.equals(otherObject);
    }

    /**
     * Kept consistent with equals: the platform action's hash, or 0 when it is null.
     */
    @Override
    public final int hashCode() {
        Object object = this.platformAction;
        int hash;
        if (object != null) {
            hash = object.hashCode();
        } else {
            hash = 0;
        }

        return hash;
    }

    /**
     * Example: for an id that actionName reports as unknown and a label "Pay", the result is
     * "AccessibilityActionCompat: Pay"; with a null label it stays "AccessibilityActionCompat:
     * ACTION_UNKNOWN".
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AccessibilityActionCompat: ");
        String action = DataChannel.actionName(this.actionId);
        String actionFinal = action;
        // Only the unknown-name sentinel triggers the label lookup; known ids always print their
        // name.
        if (action.equals("ACTION_UNKNOWN")) {
            Object platformAction = this.platformAction;
            AccessibilityNodeInfo.AccessibilityAction accessibilityAction = (AccessibilityNodeInfo.AccessibilityAction) platformAction;
            if (accessibilityAction.getLabel() != null) {
                AccessibilityNodeInfo.AccessibilityAction accessibilityAction2 = (AccessibilityNodeInfo.AccessibilityAction) platformAction;
                actionFinal = accessibilityAction2.getLabel().toString();
            }
        }

        builder.append(actionFinal);
        return builder.toString();
    }

    static {
        // Actions without a field are still created here, in order.
        new AccessibilityActionCompat(4);
        new AccessibilityActionCompat(8);
        // The ids from 4 to 2097152 double at each step, each being a single power of two.
        ACTION_CLICK = new AccessibilityActionCompat(16);
        new AccessibilityActionCompat(32);
        new AccessibilityActionCompat(64);
        new AccessibilityActionCompat(128);
        // The two granularity movement ids (256, 512) share one command class, as do the two HTML
        // element ids (1024, 2048).
        new AccessibilityActionCompat(256, ViewCommandNextGranularity.class);
        new AccessibilityActionCompat(512, ViewCommandNextGranularity.class);
        new AccessibilityActionCompat(1024, ViewCommandNextHtmlElement.class);
        new AccessibilityActionCompat(2048, ViewCommandNextHtmlElement.class);
        ACTION_SCROLL_FORWARD = new AccessibilityActionCompat(4096);
        ACTION_SCROLL_BACKWARD = new AccessibilityActionCompat(8192);
        new AccessibilityActionCompat(16384);
        new AccessibilityActionCompat(32768);
        new AccessibilityActionCompat(65536);
        new AccessibilityActionCompat(131072, ViewCommandSetSelection.class);
        ACTION_EXPAND = new AccessibilityActionCompat(262144);
        ACTION_COLLAPSE = new AccessibilityActionCompat(524288);
        ACTION_DISMISS = new AccessibilityActionCompat(1048576);
        new AccessibilityActionCompat(2097152, ViewCommandSetText.class);
        // Read once so the entries below can pass null for platform constants that need API 30, 32
        // or 33; on older devices the constructor then builds the action from the android.R.id
        // value.
        int sdkInt = Build.VERSION.SDK_INT;
        // From here on each entry passes a platform action constant with its android.R.id id, so
        // the constructor keeps that constant instead of building a new action.
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN,
                android.R.id.accessibilityActionShowOnScreen, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION,
                android.R.id.accessibilityActionScrollToPosition, null, null, ViewCommandScrollToPosition.class);
        ACTION_SCROLL_UP = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP,
                android.R.id.accessibilityActionScrollUp, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT,
                android.R.id.accessibilityActionScrollLeft, null, null, null);
        ACTION_SCROLL_DOWN = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN,
                android.R.id.accessibilityActionScrollDown, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT,
                android.R.id.accessibilityActionScrollRight, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP,
                android.R.id.accessibilityActionPageUp, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN,
                android.R.id.accessibilityActionPageDown, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT,
                android.R.id.accessibilityActionPageLeft, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT,
                android.R.id.accessibilityActionPageRight, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK,
                android.R.id.accessibilityActionContextClick, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS,
                android.R.id.accessibilityActionSetProgress, null, null, ViewCommandSetProgress.class);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW,
                android.R.id.accessibilityActionMoveWindow, null, null, ViewCommandMoveWindow.class);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP,
                android.R.id.accessibilityActionShowTooltip, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP,
                android.R.id.accessibilityActionHideTooltip, null, null, null);
        // Example: on API 29 the first argument is null, so a new AccessibilityAction is created
        // with id accessibilityActionPressAndHold and a null label.
        new AccessibilityActionCompat(sdkInt >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null,
                android.R.id.accessibilityActionPressAndHold, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null,
                android.R.id.accessibilityActionImeEnter, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START : null,
                android.R.id.accessibilityActionDragStart, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP : null,
                android.R.id.accessibilityActionDragDrop, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL : null,
                android.R.id.accessibilityActionDragCancel, null, null, null);
        new AccessibilityActionCompat(sdkInt >= 33 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null,
                android.R.id.accessibilityActionShowTextSuggestions, null, null, null);
    }
}
