package dropdown;

import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * An exposed drop-down menu of a text field: the field and the toggle that opens its list.
 */
public final class DropDownPresenter {
    public AutoCompleteTextView editText;
    public View dropdownToggle;

    /**
     * Both fields stay mutable, so either view can be replaced later.
     */
    public DropDownPresenter(AutoCompleteTextView editText, View dropdownToggle) {
        this.editText = editText;
        this.dropdownToggle = dropdownToggle;
    }
}
