/*
 * Tab listener for the credit card info screen's pager. A selected tab's icon is tinted white and
 * an unselected one grey, with colours read from the activity held in the owner's _obj field,
 * which must be a CreditCardInfoActivity.
 */
package app.activity;

import android.graphics.drawable.Drawable;

import androidx.viewpager.widget.ViewPager;

import app.audio2.TaskRunnable;
import app.tabs.PagerTabListener;
import app.tabs.Tab;
import net.gartelix.mobilemerchantandroid.CreditCardInfoActivity;
import net.gartelix.mobilemerchantandroid.R;

public final class TabTintListener extends PagerTabListener {
    public final TaskRunnable owner;

    public TabTintListener(TaskRunnable owner, ViewPager vp) {
        super(vp);
        this.owner = owner;
    }

    @Override
    public final void onTabSelected(Tab tab) {
        Drawable icon = tab.icon;
        // Tabs without an icon are skipped, so no cast or colour lookup happens for them.
        if (icon != null) {
            CreditCardInfoActivity activity = (CreditCardInfoActivity) this.owner._obj;
            icon.setTint(activity.getResources().getColor(R.color.white));
        }
    }

    @Override
    public final void onTabUnselected(Tab tab) {
        // Unlike onTabSelected, this calls the base handler first and then applies the grey tint.
        super.onTabUnselected(tab);
        Drawable icon = tab.icon;
        if (icon != null) {
            CreditCardInfoActivity activity = (CreditCardInfoActivity) this.owner._obj;
            icon.setTint(activity.getResources().getColor(R.color.grey_tab_unselected));
        }
    }
}
