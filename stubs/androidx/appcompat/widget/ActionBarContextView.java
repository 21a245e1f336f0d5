// Stand-in for AndroidX ActionBarContextView: the bar shown during an action mode, with a title, subtitle or a custom view, and an overflow menu presenter.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.TextView;

import widgets.OverflowPresenter;

public class ActionBarContextView extends LinearLayout {
    /** Overflow menu presenter. */
    public OverflowPresenter i;
    /** Running visibility animation. */
    public ViewPropertyAnimator k;
    /** Title. */
    public CharSequence n;
    /** Subtitle. */
    public CharSequence o;
    /** Title optional. */
    public boolean x;
    public View customView;
    public final LinearLayout titleLayout;
    public final TextView titleView;
    public final TextView subtitleView;

    public ActionBarContextView(Context context) {
        this(context, null);
    }

    public ActionBarContextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(VERTICAL);
        titleView = new TextView(context);
        subtitleView = new TextView(context);
        titleLayout.addView(titleView);
        titleLayout.addView(subtitleView);
        addView(titleLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Visibility animation starts: the bar becomes visible. */
    public static void a(ActionBarContextView view) {
        view.setBarVisibility(VISIBLE);
    }

    /** Visibility animation ends with the given visibility. */
    public static void b(ActionBarContextView view, int visibility) {
        view.setBarVisibility(visibility);
    }

    private void setBarVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /** Shows the title and subtitle, hiding the empty ones. */
    public void d() {
        titleView.setText(n);
        subtitleView.setText(o);
        boolean hasTitle = n != null && n.length() > 0;
        boolean hasSubtitle = o != null && o.length() > 0;
        titleView.setVisibility(hasTitle ? VISIBLE : GONE);
        subtitleView.setVisibility(hasSubtitle ? VISIBLE : GONE);
        titleLayout.setVisibility(customView == null && (hasTitle || hasSubtitle) ? VISIBLE : GONE);
    }

    /** Shows a custom view in place of the title. */
    public void h(View view) {
        if (customView != null) {
            removeView(customView);
        }
        customView = view;
        if (view != null) {
            addView(view, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        d();
        requestLayout();
    }
}
