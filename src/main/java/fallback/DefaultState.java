package fallback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state that carries only its superclass's state; ParcelCreator falls back to it for any
 * type number it does not know.
 */
public class DefaultState extends savedstate.ParcelState {
    public DefaultState(Parcelable superState) {
        super(superState);
    }

    public DefaultState(Parcel source, ClassLoader loader) {
        // Reads only what ParcelState wrote and adds no fields of its own.
        super(source, loader);
    }
}
