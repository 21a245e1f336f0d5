package net.gartelix.mobilemerchantandroid.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import net.gartelix.mobilemerchantandroid.R;

/**
 * The Class NumberPickerButton extends the {@link ImageButton} and handles the release of the up and down buttons
 * by key, touch and trackball events.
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

        // Only the center and enter keys on the up or down button reach the throw; other ids fall
        // through to normal handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (R.id.button_up == getId()) {
                throw new NullPointerException();
            } else if (R.id.button_down == getId()) {
                throw new NullPointerException();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        
        // Releasing or cancelling a touch on the up or down button throws; buttons with any other
        // id behave normally.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            if (R.id.button_up == getId()) {
                throw new NullPointerException();
            } else if (R.id.button_down == getId()) {
                throw new NullPointerException();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent event) {
        // The same release rule applies to trackball events as to touch events.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            if (R.id.button_up == getId()) {
                throw new NullPointerException();
            } else if (R.id.button_down == getId()) {
                throw new NullPointerException();
            }
        }
        return super.onTrackballEvent(event);
    }
}
