package app.ui;

import app.model.Marker;

/**
 * Factory of empty value holders for card read results.
 */
public abstract class DialogUtils {
    /** A holder that holds no value yet. */
    public static Marker newMarker() {
        // A new holder on every call.
        return new Marker();
    }
}
