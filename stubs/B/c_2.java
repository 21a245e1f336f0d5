// Stand-in for AndroidX ContextCompat (shrunk name)
package B;

import android.content.Context;

public final class c_2 {
    private c_2() {
    }

    /** getColor */
    public static int a(Context context, int id) {
        return context.getColor(id);
    }
}
