/*
 * Reacts to an action bar animation's lifecycle. Start calls ActionBarContextView.a and clears the
 * ending flag, and cancel sets that flag. End, unless a cancel came after the last start, clears
 * actionBar.k and passes the stored visibility to ActionBarContextView.b, so visibility must be
 * set before the animation ends.
 */
package app.widget;

import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import animation.ReceiptTarget;

public final class ActionBarAnimListener implements ReceiptTarget
{
    public int visibility;
    public final ActionBarContextView actionBar;
    public boolean ending;

    public ActionBarAnimListener(ActionBarContextView actionBar)
    {
        this.actionBar = actionBar;
        this.ending = false;
    }

    @Override
    public final void onAnimationEnd()
    {
        if (this.ending) {
            return;
        }
        actionBar.k = null;
        ActionBarContextView.b(actionBar, this.visibility);
    }

    @Override
    public final void onAnimationCancel(View view)
    {
        this.ending = true;
    }

    @Override
    public final void onAnimationStart()
    {
        ActionBarContextView.a(actionBar);
        this.ending = false;
    }
}
