package inputs;

import android.os.Parcel;
import android.os.Parcelable;

import app.widget.ParcelCreator;

/**
 * Saved view state that carries only the super state of the view.
 */
public final class RadioState extends savedstate.ParcelState {
    /**
     * The class has no fields of its own, so its parcel holds only the super state.
     */
    public static final Parcelable.Creator<RadioState> CREATOR = new ParcelCreator(9);

    public RadioState(Parcel p, ClassLoader l) {
        super(p, l);
    }

    public RadioState(Parcelable superState) {
        super(superState);
    }
}
