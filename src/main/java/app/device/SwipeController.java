/*
 * Keeps one shared SwipeController, created on first request, and also publishes it through the
 * inherited instance field, so code that reads that field sees the same object.
 */
package app.device;

import android.content.Context;

import app.fendelio.ControllerListener;

public final class SwipeController extends DeviceController2 {
    public static SwipeController instance2;

    /**
     * The listener is checked first and is required on every call. A context is needed only when
     * no instance exists yet; later calls ignore it and only replace DeviceController.pinHandler
     * with the new listener.
     */
    public static SwipeController getOrCreate(Context context, ControllerListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("PayfunEmvSwipeControllerListener cannot be null");
        }
        if (instance2 == null) {
            if (context != null) {
                SwipeController swipeController = new SwipeController(context, listener);
                instance2 = swipeController;
            } else {
                throw new IllegalArgumentException("Context cannot be null");
            }
        } else {
            DeviceController.pinHandler = listener;
        }
        SwipeController swipeController2 = instance2;
        instance = swipeController2;
        return swipeController2;
    }

    public SwipeController(Context context, PaymentListener pinHandler) {
        super(context, pinHandler);
    }
}
