package net.gartelix.mobilemerchantandroid.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * The Class NumberPickerButton extends the {@link ImageButton} and handles the release of the up and down buttons
 * by key, touch and trackball events; with no number picker attached, a release is handled as by any ImageButton.
 */
public class NumberPickerButton extends ImageButton {

	/**
	 * Instantiates a new NumberPickerButton with the given properties. This takes ctx and attrs as input to invoke the
	 * superclass constructor.
	 *
	 * @param cxt            the cxt
	 * @param attrs            the attrs
	 */
    public NumberPickerButton(Context cxt, AttributeSet attrs) {
        super(cxt, attrs);

    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {

        // Releasing the center or enter key on the up or down button would stop a number picker's
        // increment; no picker is attached to these buttons, so the release is handled normally.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        
        // The same holds for releasing or cancelling a touch.
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent event) {
        // The same holds for releasing or cancelling a trackball press.
        return super.onTrackballEvent(event);
    }
}
