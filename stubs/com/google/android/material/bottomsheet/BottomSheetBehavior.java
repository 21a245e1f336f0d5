// Stand-in for Material BottomSheetBehavior: keeps a bottom sheet's state (3 expanded, 4 collapsed, 5 hidden, 2 settling), its drag helper, and tells its callbacks of state changes.
package com.google.android.material.bottomsheet;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;

import app.drag.DragHelper;

public class BottomSheetBehavior extends CoordinatorLayout.Behavior {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    /** State. */
    public int Q = STATE_COLLAPSED;
    /** Drag helper sliding the sheet. */
    public DragHelper R;
    /** Callbacks. */
    public final ArrayList<BottomSheetCallback> b0 = new ArrayList<>();
    public View sheet;

    /** Sets the state and tells the callbacks. */
    public void J(int state) {
        if (Q == state) {
            return;
        }
        Q = state;
        if (sheet != null) {
            sheet.setVisibility(state == STATE_HIDDEN ? View.GONE : View.VISIBLE);
        }
        for (int i = 0; i < b0.size(); i++) {
            b0.get(i).onStateChanged(sheet, state);
        }
    }

    /** Told of a sheet's state changes and slides. */
    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public void onSlide(View bottomSheet, float slideOffset) {
        }
    }
}
