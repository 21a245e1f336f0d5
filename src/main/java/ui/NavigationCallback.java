package ui;

/**
 * The checkout host's screen changes: order summary, loading state and card entry.
 */
public interface NavigationCallback {
    void showOrderSummary();

    void showLoading();

    void onCardInfoRequested(boolean isAutoSwipe);
}
