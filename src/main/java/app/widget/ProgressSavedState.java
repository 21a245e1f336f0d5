package app.widget;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state of a progress widget: the superclass's state and the widget's own values in a bundle.
 */
public class ProgressSavedState extends savedstate.ParcelState {
    /**
     * Creator kind 1 builds this class from a parcel.
     */
    public static final Parcelable.Creator<ProgressSavedState> CREATOR = new app.widget.ParcelCreator(1);

    public Bundle values;

    public ProgressSavedState(Parcelable superState) {
        super(superState);
        this.values = new Bundle();
    }

    public ProgressSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // Falls back to this class's loader so app classes inside the bundle can be read back.
        this.values = source.readBundle(loader != null ? loader : getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The superclass state is written first; the parcel constructor reads in the same order.
        super.writeToParcel(out, flags);
        out.writeBundle(values);
    }
}
