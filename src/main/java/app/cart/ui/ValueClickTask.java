package app.cart.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Plus (mode 0) and minus (any other mode) buttons of the quantity dialog: they change the number
 * shown in the TextView by one; the quantity stays between 1 and 999.
 */
public final class ValueClickTask implements View.OnClickListener {
    public final TextView valueView;
    public final int mode;

    public ValueClickTask(TextView valueView, int mode) {
        this.valueView = valueView;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        int value;
        try {
            value = Integer.parseInt(valueView.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Text that does not parse counts as 1, so plus gives 2 and minus leaves 1.
            value = 1;
        }
        if (mode == 0) {
            // Plus stops at 999 and minus stops at 1; a typed value beyond those bounds is left as
            // it is in that direction.
            if (value < 999) {
                value++;
            }
        } else if (value > 1) {
            value--;
        }
        valueView.setText(value + "");
    }
}
