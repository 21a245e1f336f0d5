/*
 * Builds the item-picking screen, a ViewPager with three pages: Quick Add, Categories and All
 * Items. Pages are added in that order, so their positions are 0, 1 and 2. After layout, the
 * starting tab is chosen from the tutorial extra on the intent.
 */
package net.gartelix.mobilemerchantandroid.sku.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.device.UiTaskRunnable;
import app.cart.ui.CategoryListFragment;
import app.cart.ui.DeferredTask;
import app.cart.ui.SaleItemsFragment;
import app.cart3.TabPagerAdapter;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.fragments.AddItemFragment;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;

public class TabsMainFragment extends Fragment {
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any other host, so only a MainActivity can attach
        // this fragment.
        MainActivity activity = (MainActivity) context;

    }

    @Override
    public final View S(LayoutInflater inflater, ViewGroup container) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_tabsmain, container, false);

        this.viewPager = rootView.findViewById(R.id.tabviewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(this.x());
        adapter.addFragment(new AddItemFragment(), "Quick Add");
        adapter.addFragment(new CategoryListFragment(), "Categories");
        adapter.addFragment(new SaleItemsFragment(), "All Items");
        this.viewPager.setAdapter(adapter);
        this.viewPager.x(2);
        tabLayout = rootView.findViewById(R.id.tabs);
        if (this.w() != null) {
            // Tutorial state (if in tutorial) will decide which tab to open
            int flag = this.w().getIntent().getIntExtra("KEY_INTENT_EXTRA_TUTORIAL_ACTIONS", -1);
            if (flag > 0) {
                // Example: the extra 1106 gives position 2, the All Items page; 1105 gives 1,
                // Categories; any other positive value falls back to 0, Quick Add.
                int position = flag == 1105 ? 1 : (flag == 1106 ? 2 : 0);

                // Posting to tabLayout delays the work until the view has been laid out; with no
                // tutorial extra (the default of -1) or zero, a DeferredTask is posted instead.
                tabLayout.post(new UiTaskRunnable(position, 9, this));
            } else {
                tabLayout.post(new DeferredTask(1, this));
            }
        }

        return rootView;
    }
}
