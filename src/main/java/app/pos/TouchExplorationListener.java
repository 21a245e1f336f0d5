/*
 * Reacts to touch exploration being switched on or off by changing whether a drop-down toggle is
 * important for accessibility. It only does so when the presenter's AutoCompleteTextView exists
 * and DialogUtils.isEditable reports false. Equality and hashing follow the host, so a listener
 * that AccessibilityManager holds for a host is matched by any other instance built from the same
 * host.
 */
package app.pos;

import core.ViewSupport;
import core.ViewTagRegistry;

import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;

import java.util.WeakHashMap;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final CardData host;

    public TouchExplorationListener(CardData host) {
        this.host = host;
    }

    /**
     * Instances are equal when their hosts are equal, matching hashCode.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof TouchExplorationListener)) {
            return false;
        }

        TouchExplorationListener other = (TouchExplorationListener) obj;
        return this.host.equals(other.host);
    }

    @Override
    public final int hashCode() {
        return this.host.hashCode();
    }

    /**
     * host must be a holder.OwnerHolder whose owner is a DropDownPresenter, or these casts throw
     * ClassCastException.
     */
    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        dropdown.DropDownPresenter helper = (dropdown.DropDownPresenter) ((holder.OwnerHolder) this.host).owner;
        AutoCompleteTextView editText = helper.editText;
        if ((editText == null) || util.DialogUtils.isEditable(editText)) {
            return;
        }

        boolean enabledFinal = enabled;
        int status;
        // The values are View's importance constants: 2 (no) hides the toggle while touch
        // exploration is on, and 1 (yes) exposes it when it is off.
        if (enabledFinal) {
            status = 2;
        } else {
            status = 1;
        }

        WeakHashMap viewMap = ViewSupport.viewMap;
        ViewTagRegistry.setImportantForAccessibility(helper.dropdownToggle, status);
    }
}
