/*
 * Keeps a tax dropdown row's name and rate views in the row's tag.
 */
package app.ui.adapters;

import android.widget.TextView;

public final class TaxRowHolder {

    public TextView nameView;
    public TextView rateView;

}
