// Stand-in for Material BottomSheetDialog's edge-to-edge callback (shrunk y0.h_2): pads an expanded sheet below the status bar inset.
package y0;

import android.view.View;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class h_2 extends BottomSheetBehavior.BottomSheetCallback {
    public final View sheet;
    public final int insetTop;
    public final int paddingTop;
    public Window window;

    public h_2(View sheet, K.H0_2 insets) {
        this.sheet = sheet;
        this.insetTop = insets != null ? insets.d() : 0;
        this.paddingTop = sheet != null ? sheet.getPaddingTop() : 0;
    }

    /** Attaches the callback to the dialog's window. */
    public final void e(Window window) {
        this.window = window;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        View view = bottomSheet != null ? bottomSheet : sheet;
        if (view == null) {
            return;
        }
        // Pads on state changes only; Material's callback also repads on each slide.
        int top = newState == BottomSheetBehavior.STATE_EXPANDED ? paddingTop + insetTop : paddingTop;
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }
}
