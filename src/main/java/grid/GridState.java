package grid;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state of a grid: the superclass's state and the widget's own values in a bundle.
 */
public class GridState extends savedstate.ParcelState {
    public static final Parcelable.Creator<GridState> CREATOR = new app.widget.ParcelCreator(7);

    public Bundle values;

    public GridState(Parcelable superState) {
        super(superState);
        // New state starts with an empty bundle, never null.
        this.values = new Bundle();
    }

    public GridState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // Falls back to this class's loader when none is given, so classes stored in the bundle
        // can still be resolved.
        this.values = source.readBundle(loader != null ? loader : getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The bundle is written after the super state, the same order the parcel constructor reads
        // them in.
        out.writeBundle(values);
    }
}
