// Stand-in for Material TabLayout: a horizontal row of tabs; selecting one tells the selection listeners, and set up with a ViewPager it makes one tab per page and follows the pager.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.tabs.PagerTabListener;
import app.tabs.TabEntry;
import app.tabs.TabEntryView;
import app.tabs.TabSelectionListener;
import pager.PageChangeCallback;

public class TabLayout extends LinearLayout {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;
    public static final int GRAVITY_START = 2;

    /** Tab mode. */
    public int E_3 = MODE_FIXED;
    /** Tab gravity. */
    public int H = GRAVITY_FILL;
    /** The selection listener that the app sets (setOnTabSelectedListener); the pager's own is apart from it. */
    public TabSelectionListener N;
    private TabSelectionListener pagerTabListener;
    /** Selection listeners. */
    public final ArrayList<TabSelectionListener> O = new ArrayList<>();
    /** Tabs. */
    public final ArrayList<TabEntry> g = new ArrayList<>();
    public TabEntry selected;
    public ViewPager viewPager;
    private PageChangeCallback pagerListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Applies the mode and gravity to the tab views. */
    public void b() {
        setGravity(H == GRAVITY_CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            boolean fill = E_3 == MODE_FIXED && H == GRAVITY_FILL;
            lp.width = fill ? 0 : LayoutParams.WRAP_CONTENT;
            lp.weight = fill ? 1f : 0f;
        }
        requestLayout();
    }

    /** Position of the selected tab, or -1. */
    public int d() {
        return selected != null ? selected.position : -1;
    }

    /** The tab at the index, or null. */
    public TabEntry e(int index) {
        return index < 0 || index >= g.size() ? null : g.get(index);
    }

    public int getTabCount() {
        return g.size();
    }

    public TabEntry newTab() {
        TabEntry tab = new TabEntry();
        tab.parent = this;
        tab.view = new TabEntryView(getContext(), tab);
        return tab;
    }

    public void addTab(TabEntry tab) {
        tab.position = g.size();
        g.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        b();
        if (selected == null) {
            selectTab(tab);
        }
    }

    public void removeAllTabs() {
        for (TabEntry tab : g) {
            tab.parent = null;
            tab.position = -1;
        }
        g.clear();
        removeAllViews();
        selected = null;
    }

    /** Selects the tab and tells the listeners. */
    public void selectTab(TabEntry tab) {
        TabEntry previous = selected;
        if (previous == tab) {
            if (tab != null) {
                for (int i = O.size() - 1; i >= 0; i--) {
                    O.get(i).onTabReselected(tab);
                }
            }
            return;
        }
        selected = tab;
        for (TabEntry t : g) {
            if (t.view != null) {
                t.view.setSelected(t == tab);
            }
        }
        if (previous != null) {
            for (int i = O.size() - 1; i >= 0; i--) {
                O.get(i).onTabUnselected(previous);
            }
        }
        if (tab != null) {
            for (int i = O.size() - 1; i >= 0; i--) {
                O.get(i).onTabSelected(tab);
            }
        }
    }

    /** Makes one tab per page of the pager, keeps the selection and the page in step. */
    public void l(ViewPager pager, boolean autoRefresh) {
        if (viewPager != null && pagerListener != null) {
            viewPager.removeOnPageChangeListener(pagerListener);
        }
        if (pagerTabListener != null) {
            O.remove(pagerTabListener);
            pagerTabListener = null;
        }
        viewPager = pager;
        removeAllTabs();
        if (pager == null) {
            return;
        }
        pagerListener = new PageChangeCallback() {
            @Override
            public void onPageScrolled(float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                TabEntry tab = e(position);
                if (tab != null && tab != selected) {
                    selectTab(tab);
                }
            }

            @Override
            public void onScrollStateChanged(int state) {
            }
        };
        pager.b(pagerListener);
        pagerTabListener = new PagerTabListener(pager);
        O.add(pagerTabListener);
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.g(); i++) {
                TabEntry tab = newTab();
                tab.text = adapter.h(i);
                tab.view.update();
                tab.position = g.size();
                g.add(tab);
                addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
            b();
            TabEntry current = e(pager.getCurrentItem());
            if (current != null) {
                selectTab(current);
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A custom view set on a tab since the last pass is shown now.
        for (TabEntry tab : g) {
            if (tab.view != null) {
                tab.view.update();
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /** Refreshes every tab view. */
    public void m(boolean requestLayout) {
        for (TabEntry tab : g) {
            if (tab.view != null) {
                tab.view.update();
            }
        }
        if (requestLayout) {
            requestLayout();
        }
    }
}
