// Stand-in for AndroidX EmojiTextViewHelper (shrunk V.i_2): with no emoji font loaded, the text view's text passes through unchanged.
package V;

import android.widget.TextView;

public final class i_2 {
    public final TextView a;

    public i_2(TextView textView) {
        this.a = textView;
    }
}
