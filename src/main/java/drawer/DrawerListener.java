package drawer;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.activity.ReaderBaseActivity;

/**
 * Drawer listener of the screens with a navigation drawer (the id tells the screens apart). While
 * the drawer slides or opens, the screen's soft keyboard is hidden so it does not cover the menu.
 */
public class DrawerListener implements DrawerLayout.DrawerListener {
    public final int id;
    public final ReaderBaseActivity activity;

    public DrawerListener(ReaderBaseActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Offset 0 means fully closed, so any opening movement hides the keyboard.
        if (slideOffset > 0f) {
            activity.hideKeyboard();
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.hideKeyboard();
    }

    /**
     * Closing and state changes leave the keyboard as it is.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
