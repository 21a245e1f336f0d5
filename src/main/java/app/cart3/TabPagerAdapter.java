/*
 * Keeps fragments and their titles in two parallel lists. g returns the fragment count, h the
 * title at an index, and p the fragment at an index.
 */
package app.cart3;

import androidx.fragment.app.J_2;
import androidx.fragment.app.N_2;
import androidx.fragment.app.q_2;

import java.util.ArrayList;

public final class TabPagerAdapter extends N_2 {
    public final ArrayList fragments = new ArrayList();
    public final ArrayList titles = new ArrayList();

    public TabPagerAdapter(J_2 fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public final int g() {
        return fragments.size();
    }

    @Override
    public final CharSequence h(int i) {
        return (CharSequence) titles.get(i);
    }

    @Override
    public final q_2 p(int i) {
        return (q_2) fragments.get(i);
    }

    /**
     * Appending to both lists together keeps index i of each list matched. h or p called with an
     * index at or past the count throws IndexOutOfBoundsException.
     */
    public final void addFragment(q_2 fragment, String str) {
        fragments.add(fragment);
        titles.add(str);
    }
}
