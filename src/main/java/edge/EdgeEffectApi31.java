package edge;

import android.widget.EdgeEffect;

/**
 * Stretch edge-effect calls of API 31 and later.
 */
public final class EdgeEffectApi31 {
    private EdgeEffectApi31() {}

    /** Pulls the edge; returns the part of the delta the stretch consumed. */
    public static float onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        // onPullDistance exists only from API 31, so callers must check the level first.
        return edgeEffect.onPullDistance(deltaDistance, displacement);
    }

    public static float getDistance(EdgeEffect edgeEffect) {
        return edgeEffect.getDistance();
    }
}
