package pager;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state of a view pager: the superclass's state and the widget's own values in a bundle.
 */
public class PagerState extends savedstate.ParcelState {
    public static final Parcelable.Creator<PagerState> CREATOR = new app.widget.ParcelCreator(5);

    public Bundle values;

    public PagerState(Parcelable superState) {
        super(superState);
        this.values = new Bundle();
    }

    public PagerState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // Falls back to this class's loader when none is given, so the bundle can still be read.
        this.values = source.readBundle(loader != null ? loader : getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Written after the super state, matching the read order in the parcel constructor.
        out.writeBundle(values);
    }
}
