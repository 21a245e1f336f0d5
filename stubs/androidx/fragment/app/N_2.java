// Stand-in for AndroidX FragmentPagerAdapter (shrunk name): pages of a ViewPager that are fragments; p(i) makes page i
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class N_2 extends PagerAdapter {
    final FragmentManager manager;
    BackStackRecord curTransaction;
    q_2 currentPrimaryItem;

    public N_2(FragmentManager manager) {
        this.manager = manager;
    }

    /** getItem: the fragment for page position. */
    public abstract q_2 p(int position);

    static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = new BackStackRecord(manager);
        }
        // Pages are named by position. AndroidX uses getItemId(position) here, which a subclass
        // may override.
        String name = makeFragmentName(container.getId(), position);
        q_2 fragment = manager.C(name);
        if (fragment != null) {
            if (!fragment.added) {
                curTransaction.attach(fragment);
            }
        } else {
            fragment = p(position);
            curTransaction.f(container.getId(), fragment, name, BackStackRecord.OP_ADD);
        }
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.p0(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = new BackStackRecord(manager);
        }
        q_2 fragment = (q_2) object;
        curTransaction.detach(fragment);
        if (fragment == currentPrimaryItem) {
            currentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        q_2 fragment = (q_2) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.p0(false);
            }
            fragment.setMenuVisibility(true);
            fragment.p0(true);
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            BackStackRecord transaction = curTransaction;
            curTransaction = null;
            transaction.e(true);
            manager.execPendingActions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((q_2) object).view == view;
    }
}
