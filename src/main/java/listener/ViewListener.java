package listener;

import android.view.View;

import app.widget.NetworkException;

/**
 * What a receipt printer front end is told by the screens, requests and links it serves: the
 * view it is attached to, a reset, the result of a request, and the bytes of an output link.
 * Each front end overrides the calls of its own role.
 */
public interface ViewListener {
    void onAttachView(View view);

    /**
     * No default here, so every front end has to say what a reset does.
     */
    void onReset();

    /** A finished request: its status code and the error, null on success. Ignored by default. */
    default void onResult(int statusCode, NetworkException networkException) {
    }

    /** Only output links take bytes. */
    default void write(byte[] data) {
        // Calling write on a front end that is not an output link throws.
        throw new UnsupportedOperationException("not an output link");
    }

    /** Only output links hold something to close. */
    default void close() {
    }
}
