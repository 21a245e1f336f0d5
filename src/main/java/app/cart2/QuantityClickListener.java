/*
 * Steps the integer in a TextView down (step 0) or up (any other step) within the range 1 to 30.
 * At a limit it pulses the view with an animation instead of changing the value.
 */
package app.cart2;

import net.gartelix.mobilemerchantandroid.R;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public final class QuantityClickListener implements View.OnClickListener {
    public final int step;
    public final TextView quantityView;

    public QuantityClickListener(TextView textView, int i) {
        this.step = i;
        this.quantityView = textView;
    }

	@Override
	public void onClick(View view) {
		int cartEntryCount = 0;
        TextView textView = quantityView;
        switch (step) {
            case 0:
                try {
                    cartEntryCount = Integer.parseInt(textView.getText().toString());
                } catch (Exception exception) {
                }
                // Unparsable text counts as 0, so pressing minus on it only pulses the view. For
                // example, 2 becomes 1, but 1 stays at 1 and pulses.
                if (cartEntryCount > 1) {
                    textView.setText("" + (cartEntryCount - 1));
                    break;
                }
                textView.startAnimation(AnimationUtils.loadAnimation(textView.getContext(), R.anim.quantity_pulse));
                break;
            default:
                try {
                    cartEntryCount = Integer.parseInt(textView.getText().toString());
                } catch (Exception exception) {
                }
                // Unparsable text also counts as 0 here, so pressing plus turns it into 1. 29
                // becomes 30, and 30 only pulses.
                if (cartEntryCount < 30) {
                    textView.setText("" + (cartEntryCount + 1));
                    break;
                }
                textView.startAnimation(AnimationUtils.loadAnimation(textView.getContext(), R.anim.quantity_pulse));
                break;
        }
	}
}
