package toolbar;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state of a toolbar: the superclass's state and the widget's own values in a bundle.
 */
public class ToolbarState extends savedstate.ParcelState {
    public static final Parcelable.Creator<ToolbarState> CREATOR = new app.widget.ParcelCreator(4);

    public Bundle values;

    public ToolbarState(Parcelable superState) {
        super(superState);
        this.values = new Bundle();
    }

    public ToolbarState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // A null loader falls back to this class's loader so the values in the bundle can still be
        // unmarshalled.
        this.values = source.readBundle(loader != null ? loader : getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Written after the superclass's state, the same order the parcel constructor reads them
        // back.
        out.writeBundle(values);
    }
}
