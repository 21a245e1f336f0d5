package drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Layout params of a DrawerLayout child: the edge it is attached to, how far it is on screen,
 * and whether it is open or only peeking out from its edge.
 */
public class DrawerParams extends ViewGroup.MarginLayoutParams {
    public int gravity = Gravity.NO_GRAVITY;
    public float onScreen;
    public boolean isPeeking;
    public boolean open;

    public DrawerParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerParams(int width, int height) {
        super(width, height);
    }

    /**
     * Copies the margins as well as the width and height.
     */
    public DrawerParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    /**
     * Takes only the width and height; the margins start at zero.
     */
    public DrawerParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
