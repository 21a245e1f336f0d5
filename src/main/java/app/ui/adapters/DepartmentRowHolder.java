/*
 * Keeps a department dropdown row's name view in the row's tag for reuse.
 */
package app.ui.adapters;

import android.widget.TextView;

public final class DepartmentRowHolder {

	public TextView nameView;

}
