package app.tabs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The view of one tab: the tab's custom view if it has one, otherwise its icon above its text.
 * Tapping it selects the tab.
 */
public final class TabEntryView extends LinearLayout implements View.OnClickListener {
    public TabEntry tab;
    public final ImageView iconView;
    public final TextView textView;
    public View shownCustomView;

    public TabEntryView(Context context, TabEntry tab) {
        super(context);
        this.tab = tab;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setOnClickListener(this);
        iconView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(iconView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        update();
    }

    /** Shows the tab's current custom view, or its icon and text. */
    public final void update() {
        View custom = tab != null ? tab.customView : null;
        // Views are swapped only when the custom view changed, so repeated updates don't remove
        // and re-add it.
        if (custom != shownCustomView) {
            if (shownCustomView != null) {
                removeView(shownCustomView);
            }
            shownCustomView = custom;
            if (custom != null) {
                // A view can have only one parent; addView throws IllegalStateException if custom
                // is still attached elsewhere.
                if (custom.getParent() instanceof ViewGroup) {
                    ((ViewGroup) custom.getParent()).removeView(custom);
                }
                addView(custom);
            }
        }
        boolean plain = custom == null;
        iconView.setImageDrawable(tab != null ? tab.icon : null);
        // Icon and text are GONE while a custom view is shown, or when the tab has none to show.
        iconView.setVisibility(plain && tab != null && tab.icon != null ? VISIBLE : GONE);
        textView.setText(tab != null ? tab.text : null);
        textView.setVisibility(plain && tab != null && tab.text != null ? VISIBLE : GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Passed on to the children so their selected-state drawables and colours follow the tab.
        iconView.setSelected(selected);
        textView.setSelected(selected);
        if (shownCustomView != null) {
            shownCustomView.setSelected(selected);
        }
    }

    @Override
    public void onClick(View v) {
        // A detached tab is ignored here, since a() would throw.
        if (tab != null && tab.parent != null) {
            tab.a();
        }
    }
}
