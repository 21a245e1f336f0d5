package activity;

import net.gartelix.mobilemerchantandroid.R;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import net.gartelix.mobilemerchantandroid.AddItemActivity;
import pager.PageChangeCallback;

/**
 * Moves the highlight of the checkout tabs to the tab of the page the pager shows.
 */
public final class TabSelectionListener implements PageChangeCallback {
    public final AddItemActivity activity;
    public final int mode;

    public TabSelectionListener(AddItemActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onPageScrolled(float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        TabLayout tabLayout = activity.findViewById(R.id.add_item_tab_layout);
        // A missing tab layout or an out-of-range position is ignored rather than thrown.
        if (tabLayout == null || position < 0 || position >= tabLayout.getTabCount()) {
            return;
        }
        View custom = tabLayout.e(position).customView;
        if (custom == null) {
            return;
        }
        // Clears the old highlight first, so only one tab title is selected at a time.
        if (activity.selectedTabText != null) {
            activity.selectedTabText.setSelected(false);
        }
        View text = custom.findViewById(R.id.tab_title_text);
        // selectedTabText changes only when the title view exists. Otherwise it still names the
        // old view, which is now unselected.
        if (text != null) {
            text.setSelected(true);
            activity.selectedTabText = text;
        }
    }

    @Override
    public final void onScrollStateChanged(int state) {
    }
}
