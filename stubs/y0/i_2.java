// Stand-in for Material BottomSheetDialog (shrunk y0.i_2): a dialog whose content sits in a bottom sheet driven by a BottomSheetBehavior.
package y0;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class i_2 extends Dialog {
    /** Behavior of the sheet. */
    public final BottomSheetBehavior k = new BottomSheetBehavior();
    /** The sheet container. */
    public final FrameLayout n;
    /** Edge-to-edge callback in use. */
    public h_2 r;

    public i_2(Context context) {
        super(context);
        n = new FrameLayout(context);
        k.sheet = n;
        k.Q = BottomSheetBehavior.STATE_COLLAPSED;
        super.setContentView(n);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void setContentView(View view) {
        // Adds the view directly to the frame; Material wraps it in a CoordinatorLayout.
        n.removeAllViews();
        n.addView(view);
    }

    @Override
    public void show() {
        super.show();
        k.J(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void dismiss() {
        k.J(BottomSheetBehavior.STATE_HIDDEN);
        super.dismiss();
    }
}
