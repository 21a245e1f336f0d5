package menus;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import compat.ExtendedMenuItem;

/**
 * A framework MenuItem over one of the app's menu items; every call goes to the wrapped item.
 */
public final class MenuItemAdapter implements MenuItem {
    /**
     * Kept for callers; none of the forwarding methods here read it.
     */
    public final Context context;
    public final ExtendedMenuItem item;

    public MenuItemAdapter(Context context, ExtendedMenuItem item) {
        // Refused here so every forwarding method can call item without a null check.
        if (item == null) {
            throw new IllegalArgumentException("Wrapped Object can not be null.");
        }
        this.context = context;
        this.item = item;
    }

    /**
     * Setters return this adapter rather than the wrapped item's result, so chained calls stay on
     * the framework MenuItem.
     */
    @Override
    public MenuItem setTitle(CharSequence a) {
        item.setTitle(a);
        return this;
    }

    @Override
    public MenuItem setTitle(int a) {
        item.setTitle(a);
        return this;
    }

    @Override
    public CharSequence getTitle() {
        return item.getTitle();
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence a) {
        item.setTitleCondensed(a);
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return item.getTitleCondensed();
    }

    @Override
    public MenuItem setIcon(Drawable a) {
        item.setIcon(a);
        return this;
    }

    @Override
    public MenuItem setIcon(int a) {
        item.setIcon(a);
        return this;
    }

    @Override
    public Drawable getIcon() {
        return item.getIcon();
    }

    @Override
    public MenuItem setIntent(Intent a) {
        item.setIntent(a);
        return this;
    }

    @Override
    public Intent getIntent() {
        return item.getIntent();
    }

    @Override
    public MenuItem setShortcut(char a, char b) {
        item.setShortcut(a, b);
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char a) {
        item.setNumericShortcut(a);
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return item.getNumericShortcut();
    }

    @Override
    public MenuItem setAlphabeticShortcut(char a) {
        item.setAlphabeticShortcut(a);
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return item.getAlphabeticShortcut();
    }

    @Override
    public MenuItem setCheckable(boolean a) {
        item.setCheckable(a);
        return this;
    }

    @Override
    public boolean isCheckable() {
        return item.isCheckable();
    }

    @Override
    public MenuItem setChecked(boolean a) {
        item.setChecked(a);
        return this;
    }

    @Override
    public boolean isChecked() {
        return item.isChecked();
    }

    @Override
    public MenuItem setVisible(boolean a) {
        item.setVisible(a);
        return this;
    }

    @Override
    public boolean isVisible() {
        return item.isVisible();
    }

    @Override
    public MenuItem setEnabled(boolean a) {
        item.setEnabled(a);
        return this;
    }

    @Override
    public boolean isEnabled() {
        return item.isEnabled();
    }

    @Override
    public boolean hasSubMenu() {
        return item.hasSubMenu();
    }

    @Override
    public SubMenu getSubMenu() {
        // The submenu comes straight from the wrapped item and is not wrapped here.
        return item.getSubMenu();
    }

    @Override
    public MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener a) {
        // The listener is handed on as given, without wrapping.
        item.setOnMenuItemClickListener(a);
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        // Returned exactly as the wrapped item gives it.
        return item.getMenuInfo();
    }

    /**
     * Returns nothing, so unlike the other setters there is nothing to chain.
     */
    @Override
    public void setShowAsAction(int a) {
        item.setShowAsAction(a);
    }

    /**
     * Returns this adapter for chaining, like the other setters.
     */
    @Override
    public MenuItem setShowAsActionFlags(int a) {
        item.setShowAsActionFlags(a);
        return this;
    }

    @Override
    public MenuItem setActionView(View a) {
        item.setActionView(a);
        return this;
    }

    @Override
    public MenuItem setActionView(int a) {
        item.setActionView(a);
        return this;
    }

    @Override
    public View getActionView() {
        return item.getActionView();
    }

    @Override
    public MenuItem setActionProvider(ActionProvider a) {
        item.setActionProvider(a);
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return item.getActionProvider();
    }

    /**
     * Expanding and collapsing happen on the wrapped item, so its own expand listener hears them.
     */
    @Override
    public boolean expandActionView() {
        return item.expandActionView();
    }

    @Override
    public boolean collapseActionView() {
        return item.collapseActionView();
    }

    @Override
    public boolean isActionViewExpanded() {
        return item.isActionViewExpanded();
    }

    @Override
    public MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener a) {
        item.setOnActionExpandListener(a);
        return this;
    }

    /**
     * Identity comes from the wrapped item, so two adapters over one item report the same id,
     * group and order.
     */
    @Override
    public int getItemId() {
        return item.getItemId();
    }

    @Override
    public int getGroupId() {
        return item.getGroupId();
    }

    @Override
    public int getOrder() {
        return item.getOrder();
    }
}
