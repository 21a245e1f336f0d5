/*
 * Saves and restores a search view's iconified flag on top of its parent state. It writes the flag
 * after the parent's data and reads it back in that same order. ParcelCreator type 0 rebuilds it.
 */
package app.widget;

import android.os.Parcel;
import android.os.Parcelable;

public final class SearchViewSavedState extends savedstate.ParcelState
{
    public static final Parcelable.Creator<SearchViewSavedState> CREATOR = new ParcelCreator(0);
    public boolean iconified;

    public SearchViewSavedState(Parcel p, ClassLoader l)
    {
        super(p, l);
        // Read as a boxed Boolean and unboxed. writeToParcel always writes a non-null Boolean, so
        // the cast holds for parcels it produced.
        iconified = (Boolean) p.readValue(null);
    }

    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder("SearchView.SavedState{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" isIconified=");
        sb.append(this.iconified);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        out.writeValue(Boolean.valueOf(this.iconified));
    }

    public SearchViewSavedState(Parcelable superState)
    {
        super(superState);
    }
}
