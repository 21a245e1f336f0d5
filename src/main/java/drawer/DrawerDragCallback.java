package drawer;

import androidx.drawerlayout.widget.DrawerLayout;

import app.drag.DragHelper;

/**
 * Drag state of one edge of a DrawerLayout: the layout, the edge's gravity (3 left, 5 right) and
 * the drag helper that slides that edge's drawer.
 */
public final class DrawerDragCallback {
    public final DrawerLayout drawerLayout;
    /**
     * 3 and 5 are the values of Gravity.LEFT and Gravity.RIGHT.
     */
    public final int gravity;
    /**
     * The constructor does not set this, so it is null until assigned.
     */
    public DragHelper dragHelper;

    public DrawerDragCallback(DrawerLayout drawerLayout, int gravity) {
        this.drawerLayout = drawerLayout;
        this.gravity = gravity;
    }
}
