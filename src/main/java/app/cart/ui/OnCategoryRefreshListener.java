package app.cart.ui;

/**
 * Implemented by the screen that hosts CategoryListFragment.
 */
public interface OnCategoryRefreshListener {
}
