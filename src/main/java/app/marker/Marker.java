package app.marker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.WeakHashMap;

/**
 * Follows an activity's lifecycle: once injected, the activity's latest lifecycle event is kept
 * in states (created, started, resumed, paused, stopped, destroyed).
 */
public final class Marker {
    /**
     * Weak keys let activities that are gone be garbage-collected. The map is not thread-safe, so
     * every access locks states.
     */
    public static final WeakHashMap<Activity, String> states = new WeakHashMap<>();

    private Marker() {}

    /** Starts following the activity; a second call for the same activity does nothing. */
    public static void inject(Activity activity) {
        // The check and the put share one lock, so two concurrent calls cannot both register
        // callbacks.
        synchronized (states) {
            if (states.containsKey(activity)) {
                return;
            }
            // The create event may already have passed, so the first state is set here.
            states.put(activity, "created");
        }
        // Callbacks registered on an Activity report only that activity's events.
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private void set(Activity a, String state) {
                synchronized (states) {
                    states.put(a, state);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
                set(a, "created");
            }

            @Override
            public void onActivityStarted(Activity a) {
                set(a, "started");
            }

            @Override
            public void onActivityResumed(Activity a) {
                set(a, "resumed");
            }

            @Override
            public void onActivityPaused(Activity a) {
                set(a, "paused");
            }

            @Override
            public void onActivityStopped(Activity a) {
                set(a, "stopped");
            }

            // Saving instance state is not a tracked state, so the entry is left unchanged.
            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                set(a, "destroyed");
            }
        });
    }
}
