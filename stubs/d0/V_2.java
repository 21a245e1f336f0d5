// Stand-in for AndroidX RecyclerView.LayoutParams (shrunk d0.V_2): the margin layout params of a list row.
package d0;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class V_2 extends ViewGroup.MarginLayoutParams {
    public V_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public V_2(int width, int height) {
        super(width, height);
    }

    public V_2(ViewGroup.LayoutParams source) {
        super(source);
    }
}
