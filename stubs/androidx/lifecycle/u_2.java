// Stand-in for AndroidX LifecycleRegistry (shrunk name): the current lifecycle state of an owner
package androidx.lifecycle;

import android.os.Looper;

public class u_2 {
    final s_2 owner;
    n_2 state = n_2.INITIALIZED;

    public u_2(s_2 owner) {
        this.owner = owner;
    }

    /** Throws unless called on the main thread; methodName names the caller in the message. */
    public final void d(String methodName) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method " + methodName + " must be called on the main thread");
        }
    }

    /** setCurrentState */
    public final void g(n_2 next) {
        // No main-thread check or observer sync, unlike LifecycleRegistry.
        if (state == next) {
            return;
        }
        if (state == n_2.INITIALIZED && next == n_2.DESTROYED) {
            throw new IllegalStateException("no event down from " + state + " in component " + owner);
        }
        state = next;
    }
}
