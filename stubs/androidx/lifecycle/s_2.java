// Stand-in for AndroidX LifecycleOwner (shrunk name): marks a class that owns a lifecycle registry
package androidx.lifecycle;

/**
 * Declares no getLifecycle(), unlike the AndroidX LifecycleOwner.
 */
public interface s_2 {
}
