/*
 * Steps the integer shown in a TextView by one on each click and keeps it within 1 to 30. At a
 * limit it pulses the field instead of changing the text.
 */
package app.cart2;

import net.gartelix.mobilemerchantandroid.R;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public final class QuantityClickListener2 implements View.OnClickListener {
    public final int mode;

    public final TextView view;

    public QuantityClickListener2(TextView textView, int i) {
        this.mode = i;
        this.view = textView;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        TextView textView = this.view;
        // Mode 0 decrements down to 1, otherwise increments up to 30
        switch (i) {
            case 0:
                try {
                    i = Integer.parseInt(textView.getText().toString());
                } catch (Exception e) {
                    // Text that is not an integer counts as 0, so this branch pulses rather than
                    // decrementing.
                    i = 0;
                }
                if (i > 1) {
                    textView.setText(String.valueOf(i - 1));
                } else {
                    textView.startAnimation(AnimationUtils.loadAnimation(textView.getContext(), R.anim.quantity_pulse));
                }
                return;
            default:
                try {
                    i = Integer.parseInt(textView.getText().toString());
                } catch (Exception  e2) {
                    // Unparseable text counts as 0 here, so the increment sets the field to 1.
                    i = 0;
                }
                // Example: 29 becomes 30, while 30 or more only pulses.
                if (i < 30) {
                    textView.setText(String.valueOf(i + 1));
                } else {
                    textView.startAnimation(AnimationUtils.loadAnimation(textView.getContext(), R.anim.quantity_pulse));
                }
                return;
        }
    }
}
