// Stand-in for AndroidX Lifecycle.State (shrunk name), in lifecycle order
package androidx.lifecycle;

public enum n_2 {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED;

    public final boolean isAtLeast(n_2 state) {
        return compareTo(state) >= 0;
    }
}
