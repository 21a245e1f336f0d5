package app.tabs;

import androidx.viewpager.widget.ViewPager;

/**
 * Tab listener that shows the pager page of each selected tab.
 */
public class PagerTabListener implements TabSelectionListener {
    public final ViewPager viewPager;

    public PagerTabListener(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onTabSelected(Tab tab) {
        // Only a TabEntry knows its page position; other tabs are ignored.
        if (tab instanceof TabEntry) {
            viewPager.setCurrentItem(((TabEntry) tab).position);
        }
    }

    /**
     * Pages change on selection only, so there is nothing to do here.
     */
    @Override
    public void onTabUnselected(Tab tab) {
    }

    @Override
    public void onTabReselected(Tab tab) {
    }
}
