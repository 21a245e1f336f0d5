package menus;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state of a menu: the superclass's state and the widget's own values in a bundle.
 */
public class MenuState extends savedstate.ParcelState {
    public static final Parcelable.Creator<MenuState> CREATOR = new app.widget.ParcelCreator(11);

    public Bundle values;

    public MenuState(Parcelable superState) {
        super(superState);
        this.values = new Bundle();
    }

    public MenuState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // Falls back to this class's loader when none is given, so the bundle can still be read.
        this.values = source.readBundle(loader != null ? loader : getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The superclass's state goes first; the reading constructor reads in the same order, so
        // both must stay in step.
        super.writeToParcel(out, flags);
        out.writeBundle(values);
    }
}
