package app.sheet;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.audio2.TaskRunnable;

/**
 * Drives a bottom sheet to a target state one animation frame at a time; each frame runs
 * TaskRunnable id 4, which calls settleTo again until the drag helper has settled.
 */
public final class SheetSettleTracker {
    public final CoordinatorLayout.Behavior behavior;
    public final View sheet;
    public int targetState;
    public boolean posted;

    public SheetSettleTracker(CoordinatorLayout.Behavior behavior, View sheet) {
        this.behavior = behavior;
        this.sheet = sheet;
    }

    /** Schedules the next settle step towards the state, unless one is already pending. */
    public final void settleTo(int state) {
        // Stored even when a step is already pending, so the latest call sets the target.
        targetState = state;
        // Without a sheet nothing is posted; while posted is set, no second frame is scheduled.
        if (sheet == null || posted) {
            return;
        }
        posted = true;
        sheet.postOnAnimation(new TaskRunnable(4, this));
    }
}
