package animation;

import android.animation.ValueAnimator;

/**
 * One entry of a state-list animator: the view states it applies to and its animator.
 */
public final class StateAnimatorTuple {
    /**
     * The state attributes a view must match for animator to apply.
     */
    public final int[] specs;
    public final ValueAnimator animator;

    public StateAnimatorTuple(int[] specs, ValueAnimator animator) {
        this.specs = specs;
        this.animator = animator;
    }
}
