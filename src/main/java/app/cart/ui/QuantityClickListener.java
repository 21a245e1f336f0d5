/*
 * Steps a quantity shown in a TextView by one on each click and keeps it between 1 and 30. When a
 * step would leave that range, the view wiggles instead of changing.
 */
package app.cart.ui;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import net.gartelix.mobilemerchantandroid.R;

public final class QuantityClickListener implements View.OnClickListener {
    public final int mode;
    public final TextView quantityView;

    public QuantityClickListener(TextView quantityView, int mode) {
        this.mode = mode;
        this.quantityView = quantityView;
    }

    @Override
    public final void onClick(View view) {
        int i = 0;
        TextView textView = this.quantityView;
        // Mode 0 lowers the quantity down to 1, any other mode raises it up to 30.
        switch (this.mode) {
            case 0:
                try {
                    // Unparsable text leaves i at 0, so decrementing "abc" only wiggles.
                    i = Integer.parseInt(textView.getText().toString());
                } catch (Exception unused) {
                }
                // "5" becomes "4", while "1" stays as it is and wiggles.
                if (i > 1) {
                    textView.setText("" + (i - 1));
                    return;
                }
                textView.startAnimation(AnimationUtils.loadAnimation(textView.getContext(), R.anim.wiggle));
                return;
            default:
                try {
                    // From unparsable text i stays at 0, so an increment writes "1"; "29" becomes
                    // "30", and one more click only wiggles.
                    i = Integer.parseInt(textView.getText().toString());
                } catch (Exception unused) {
                }
                if (i < 30) {
                    textView.setText("" + (i + 1));
                    return;
                }
                textView.startAnimation(AnimationUtils.loadAnimation(textView.getContext(), R.anim.wiggle));
                return;
        }
    }
}
