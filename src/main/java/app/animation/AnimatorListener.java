package app.animation;

/**
 * Marks a listener of state-list animators.
 */
public interface AnimatorListener {
}
