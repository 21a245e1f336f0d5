package inputs;

import android.os.Parcel;
import android.os.Parcelable;

import app.widget.ParcelCreator;

/**
 * Saved view state that carries only the super state of the view.
 */
public final class RatingState extends savedstate.ParcelState {
    /**
     * The class has no fields of its own, so its parcel holds only the super state.
     */
    public static final Parcelable.Creator<RatingState> CREATOR = new ParcelCreator(10);

    public RatingState(Parcel p, ClassLoader l) {
        super(p, l);
    }

    public RatingState(Parcelable superState) {
        super(superState);
    }
}
