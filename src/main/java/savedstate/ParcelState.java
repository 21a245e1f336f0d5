package savedstate;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state of a view that wraps its superclass's saved state. EMPTY stands for "no super
 * state".
 */
public class ParcelState implements Parcelable {
    public static final ParcelState EMPTY = new ParcelState();
    public static final Parcelable.Creator<ParcelState> CREATOR = new app.widget.ParcelCreator(3);

    public final Parcelable superState;

    private ParcelState() {
        this.superState = null;
    }

    public ParcelState(Parcelable superState) {
        if (superState == null) {
            // Callers pass EMPTY, not null, when there is no super state.
            throw new IllegalArgumentException("superState must not be null");
        }
        // EMPTY is stored as null, so writeToParcel then writes a null parcelable.
        this.superState = superState != EMPTY ? superState : null;
    }

    public ParcelState(Parcel source, ClassLoader loader) {
        Parcelable state = source.readParcelable(loader);
        // A null read back becomes EMPTY. A state written with no super state therefore reads back
        // with getSuperState returning EMPTY, not null.
        this.superState = state != null ? state : EMPTY;
    }

    public final Parcelable getSuperState() {
        return superState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(superState, flags);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this)) + " superState=" + superState + "}";
    }
}
