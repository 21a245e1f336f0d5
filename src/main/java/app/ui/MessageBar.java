package app.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.gartelix.mobilemerchantandroid.R;

/**
 * A short message bar at the bottom of the screen with an optional action button; it hides
 * itself after its duration (0 long, -1 short, -2 until the action is pressed).
 */
public final class MessageBar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    /** The bar: a message text and an action button (id tv_snackbar_btn). */
    public final LinearLayout view;
    private final ViewGroup parent;
    private final TextView actionView;
    private final int duration;
    /**
     * Kept in a field so the same Runnable can be removed again in show and dismiss.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private MessageBar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        float density = parent.getResources().getDisplayMetrics().density;
        // 12 dp in pixels; at density 2 that is 24 px, and the left side gets twice that.
        int pad = (int) (12 * density);
        view = new LinearLayout(parent.getContext());
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0xFF323232);
        view.setPadding(2 * pad, pad, pad, pad);
        TextView messageView = new TextView(parent.getContext());
        messageView.setText(text);
        messageView.setTextColor(Color.WHITE);
        // Width 0 with weight 1: the message takes the space the action button leaves.
        view.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        actionView = new TextView(parent.getContext());
        actionView.setId(R.id.tv_snackbar_btn);
        actionView.setPadding(pad, 0, pad, 0);
        actionView.setVisibility(View.GONE);
        view.addView(actionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** A bar for the screen that holds view; show() puts it on screen. */
    public static MessageBar make(View view, String text, int duration) {
        return new MessageBar(findParent(view), text, duration);
    }

    /** The window's content frame, or the top-most view group above view. */
    private static ViewGroup findParent(View view) {
        // Looked up from the root, so any view of the window gives the same frame.
        View content = view.getRootView().findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            return (ViewGroup) content;
        }
        View current = view;
        ViewGroup last = view instanceof ViewGroup ? (ViewGroup) view : null;
        while (current.getParent() instanceof ViewGroup) {
            current = (View) current.getParent();
            last = (ViewGroup) current;
        }
        return last;
    }

    /** Shows the action button; pressing it runs listener and hides the bar. */
    public final MessageBar setAction(String text, final View.OnClickListener listener) {
        // A null text leaves the button empty but still visible.
        actionView.setText(text != null ? text.toUpperCase() : null);
        actionView.setVisibility(View.VISIBLE);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The bar hides even when listener is null.
                dismiss();
            }
        });
        return this;
    }

    public final void show() {
        // Added only once; addView throws for a view that already has a parent.
        if (view.getParent() == null) {
            ViewGroup.LayoutParams lp;
            // Only a FrameLayout puts the bar at the bottom; other parents place it by their own
            // rules.
            if (parent instanceof FrameLayout) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            } else {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            parent.addView(view, lp);
        }
        // Each show restarts the timer instead of leaving an earlier hide pending.
        view.removeCallbacks(hide);
        if (duration != LENGTH_INDEFINITE) {
            // LENGTH_SHORT gives 1.5 s; LENGTH_LONG and any other value give 2.75 s.
            view.postDelayed(hide, duration == LENGTH_SHORT ? 1500L : 2750L);
        }
    }

    public final void dismiss() {
        view.removeCallbacks(hide);
        // Does nothing when the bar is not shown in parent.
        if (view.getParent() == parent) {
            parent.removeView(view);
        }
    }
}
