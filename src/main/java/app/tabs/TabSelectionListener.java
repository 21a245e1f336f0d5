package app.tabs;

/**
 * Told when a tab of a TabLayout is selected, unselected or selected again.
 */
public interface TabSelectionListener {
    void onTabSelected(Tab tab);

    void onTabUnselected(Tab tab);

    /**
     * Called when the tab that is already selected is selected again.
     */
    void onTabReselected(Tab tab);
}
