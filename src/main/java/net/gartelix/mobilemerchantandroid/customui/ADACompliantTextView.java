package net.gartelix.mobilemerchantandroid.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import net.gartelix.aim.emv.CardEntryMode3;
import net.gartelix.aim.emv.ConnectionType;

/**
 * This class is designed to read the text of the displayed option on a TextView when focused.
 */
@SuppressLint("AppCompatCustomView")
public class ADACompliantTextView extends TextView {

	/**
	 * Instantiates a new ADA compliant text view.
	 *
	 * @param cxt   the cxt
	 * @param attrs list of argument for this button
	 */
	public ADACompliantTextView(Context cxt, AttributeSet attrs) {
		super(cxt, attrs);
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		// Spelled-out reading applies only while the connection type is Bluetooth.
		if (CardEntryMode3.mode == ConnectionType.BLUETOOTH) {
			final StringBuilder sb = new StringBuilder();
			// Text of one character or less keeps the default announcement. For example, "AB"
			// becomes the description "A B".
			if (getText().length() > 1) {
				//so we should read the string character by character
				sb.delete(0, sb.length());
				for (char c : getText().toString().toCharArray()) {
					sb.append(c);
					sb.append(" ");
				}
				// Clearing the text makes the spaced content description the only thing read
				// aloud.
				info.setText(null);
				info.setContentDescription(sb.toString().trim());
			}
		}
	}
}
