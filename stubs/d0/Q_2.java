// Stand-in for AndroidX RecyclerView.ItemDecoration (shrunk d0.Q_2): f(canvas, parent) draws under the list's rows.
package d0;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Q_2 {
    public void f(Canvas canvas, RecyclerView parent) {
    }
}
