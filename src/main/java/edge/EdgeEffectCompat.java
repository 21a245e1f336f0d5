package edge;

import android.widget.EdgeEffect;

/**
 * Edge-effect calls before API 31.
 */
public final class EdgeEffectCompat {
    private EdgeEffectCompat() {}

    public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        // The older call consumes no delta and reports nothing back.
        edgeEffect.onPull(deltaDistance, displacement);
    }
}
