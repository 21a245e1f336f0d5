package pager;

/**
 * Told by a ViewPager as its pages scroll, a page is selected, and its scroll state changes
 * (0 idle, 1 dragging, 2 settling).
 */
public interface PageChangeCallback {
    void onPageScrolled(float positionOffset, int positionOffsetPixels);

    /**
     * position is the index of the newly selected page.
     */
    void onPageSelected(int position);

    void onScrollStateChanged(int state);
}
