/*
 * AnimatorListener with two constructors that accept and keep nothing, so instances carry no
 * state.
 */
package app.core;

import android.animation.ValueAnimator;

import app.animation.AnimatorListener;

public final class AnimatorListenerImpl implements AnimatorListener
{
    public AnimatorListenerImpl(int[] values, ValueAnimator animator)
    {
    }

    public AnimatorListenerImpl()
    {
    }
}
