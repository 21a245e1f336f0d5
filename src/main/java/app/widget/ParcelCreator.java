/*
 * Rebuilds saved view-state objects from a Parcel and makes typed arrays for them. The numeric
 * type given at construction selects the state class in all three methods. SearchViewSavedState
 * uses type 0 as its CREATOR, types 1 to 13 map to other state classes, and any other value falls
 * back to DefaultState. The three switches must stay aligned so that newArray returns arrays of
 * the class that createFromParcel builds for the same type.
 */
package app.widget;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.ClassLoaderCreator
{
    /**
     * Fixed at construction. Negative or unlisted values take the default branches.
     */
    public final int type;

    /**
     * Reads without a class loader, passing null to each state constructor; the overload below
     * forwards the caller's loader instead.
     */
    @Override
    public final Object createFromParcel(Parcel p)
    {
        switch (this.type) {
            case 0:
                return new SearchViewSavedState(p, null);
            case 1:
                return new ProgressSavedState(p, null);
            case 2:
                return new groups.GroupSavedState(p, null);
            case 3:
                // Type 3 has no fields of its own: the parcel must hold a null super state, and
                // the shared ParcelState.EMPTY instance is returned rather than a new object. A
                // non-null super state throws IllegalStateException.
                Parcelable superState = p.readParcelable(null);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return savedstate.ParcelState.EMPTY;
            case 4:
                return new toolbar.ToolbarState(p, null);
            case 5:
                return new pager.PagerState(p, null);
            case 6:
                return new lists.ListState(p, null);
            case 7:
                return new grid.GridState(p, null);
            case 8:
                return new tabs.TabState(p, null);
            case 9:
                return new inputs.RadioState(p, null);
            case 10:
                return new inputs.RatingState(p, null);
            case 11:
                return new menus.MenuState(p, null);
            case 12:
                return new scrolling.ScrollState(p, null);
            case 13:
                return new toggles.SwitchState(p, null);
            default:
                return new fallback.DefaultState(p, null);
        }
    }

    /**
     * Same mapping as the one-argument overload, with the given loader forwarded; Android's Parcel
     * calls this overload for a ClassLoaderCreator.
     */
    @Override
    public final Object createFromParcel(Parcel p, ClassLoader l)
    {
        switch (this.type) {
            case 0:
                return new SearchViewSavedState(p, l);
            case 1:
                return new ProgressSavedState(p, l);
            case 2:
                return new groups.GroupSavedState(p, l);
            case 3:
                // The loader is also used to read the super state, which must still be null.
                Parcelable superState = p.readParcelable(l);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return savedstate.ParcelState.EMPTY;
            case 4:
                return new toolbar.ToolbarState(p, l);
            case 5:
                return new pager.PagerState(p, l);
            case 6:
                return new lists.ListState(p, l);
            case 7:
                return new grid.GridState(p, l);
            case 8:
                return new tabs.TabState(p, l);
            case 9:
                return new inputs.RadioState(p, l);
            case 10:
                return new inputs.RatingState(p, l);
            case 11:
                return new menus.MenuState(p, l);
            case 12:
                return new scrolling.ScrollState(p, l);
            case 13:
                return new toggles.SwitchState(p, l);
            default:
                return new fallback.DefaultState(p, l);
        }
    }

    public ParcelCreator(int type)
    {
        this.type = type;
    }

    /**
     * Returns an array of the class matching the type, with every slot null. For type 3 the array
     * is of ParcelState, the class of EMPTY.
     */
    @Override
    public final Object[] newArray(int size)
    {
        switch (this.type) {
            case 0:
                return new SearchViewSavedState[size];
            case 1:
                return new ProgressSavedState[size];
            case 2:
                return new groups.GroupSavedState[size];
            case 3:
                return new savedstate.ParcelState[size];
            case 4:
                return new toolbar.ToolbarState[size];
            case 5:
                return new pager.PagerState[size];
            case 6:
                return new lists.ListState[size];
            case 7:
                return new grid.GridState[size];
            case 8:
                return new tabs.TabState[size];
            case 9:
                return new inputs.RadioState[size];
            case 10:
                return new inputs.RatingState[size];
            case 11:
                return new menus.MenuState[size];
            case 12:
                return new scrolling.ScrollState[size];
            case 13:
                return new toggles.SwitchState[size];
            default:
                return new fallback.DefaultState[size];
        }
    }
}
