// Stand-in for Material NavigationView: shows the menu named by its menu attribute as a list of rows (under an optional header layout) and reports the chosen item to its listener.
package com.google.android.material.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

public class NavigationView extends ScrollView {
    /** The menu shown. */
    public final app.menu.NavMenu m;
    /** Item selection listener. */
    public OnNavigationItemSelectedListener o;
    public final LinearLayout list;
    public View header;
    private int shownSignature = -1;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        m = new app.menu.NavMenu(new PopupMenu(context, this).getMenu());
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                int res = attrs.getAttributeResourceValue(i, 0);
                if (res == 0) {
                    continue;
                }
                if ("menu".equals(name)) {
                    new PopupMenu(context, this).getMenuInflater().inflate(res, m);
                } else if ("headerLayout".equals(name)) {
                    header = LayoutInflater.from(context).inflate(res, list, false);
                }
            }
        }
        refresh();
    }

    /** Rebuilds the rows when the menu's items changed. */
    public final void refresh() {
        int signature = signature();
        if (signature == shownSignature) {
            return;
        }
        shownSignature = signature;
        list.removeAllViews();
        if (header != null) {
            list.addView(header);
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < m.size(); i++) {
            final MenuItem item = m.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setCompoundDrawablePadding((int) (32 * density));
            int pad = (int) (16 * density);
            row.setPadding(pad, pad, pad, pad);
            row.setEnabled(item.isEnabled());
            row.setClickable(true);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (o != null) {
                        o.onNavigationItemSelected(item);
                    }
                }
            });
            list.addView(row);
        }
    }

    /**
     * Rows are rebuilt only when the item count, an item's id or its visibility changes. A new
     * title, icon, enabled or checked state is not shown, unlike Material's NavigationView, which
     * redraws the menu on any change.
     */
    private int signature() {
        int s = m.size();
        for (int i = 0; i < m.size(); i++) {
            MenuItem item = m.getItem(i);
            s = s * 31 + item.getItemId() * (item.isVisible() ? 1 : 2);
        }
        return s;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        refresh();
        super.onMeasure(widthSpec, heightSpec);
    }

    /** Told which menu item the user chose. */
    public interface OnNavigationItemSelectedListener {
        void onNavigationItemSelected(MenuItem item);
    }
}
