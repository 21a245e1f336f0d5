// Stand-in for AndroidX Lifecycle.State (shrunk name), in lifecycle order
package androidx.lifecycle;

public enum n_2 {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
}
