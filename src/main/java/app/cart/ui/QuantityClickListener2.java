/*
 * Plus or minus handler for a quantity shown as text: direction 0 decrements, any other value
 * increments, and the count stays between 1 and 30. At a bound the view plays a buzz animation
 * instead of changing.
 */
package app.cart.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import net.gartelix.mobilemerchantandroid.R;

public final class QuantityClickListener2 implements View.OnClickListener {
    public final int direction;
    public final TextView countView;

    public QuantityClickListener2(TextView countView, int direction) {
        this.direction = direction;
        this.countView = countView;
    }

    @Override
    public final void onClick(View v) {
        int count;
        switch (this.direction) {
            case 0:
                //adjust quantity - decrease
                count = 0;
                try {
                    count = Integer.parseInt(this.countView.getText().toString());
                } catch (Exception e) {
                    //Invalid number string
                }
                if (count > 1) {
                    this.countView.setText((count - 1) + "");
                } else {
                    //Show buzz animation
                    Animation gentleBuzz = AnimationUtils.loadAnimation(this.countView.getContext(), R.anim.gentle_buzz);
                    this.countView.startAnimation(gentleBuzz);
                }
                break;
            default:
                //adjust quantity - increase
                count = 0;
                try {
                    count = Integer.parseInt(this.countView.getText().toString());
                } catch (Exception e) {
                    //Invalid number string
                }
                if (count < 30) {
                    this.countView.setText((count + 1) + "");
                } else {
                    //Show buzz animation
                    Animation gentleBuzz2 = AnimationUtils.loadAnimation(this.countView.getContext(), R.anim.gentle_buzz);
                    this.countView.startAnimation(gentleBuzz2);
                }
                break;
        }
    }
}
