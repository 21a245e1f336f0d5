/*
 * Keeps typed card digits out of the visible field. Each key-down on the card number EditText
 * edits the digit buffer held on the host activity's taskFragment. The field is then redrawn with
 * CreditCardFragment.maskCardNumber and recoloured by DialogUtils.isValidCardNumber, and the hint
 * is refreshed through updateCardHint. The fragment's host must be a CreditCardInfoActivity, since
 * every buffer access casts it. Keypad buttons reach this listener through key events built by
 * PaymentClickListener.
 */
package app.cart.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import net.gartelix.mobilemerchantandroid.CreditCardInfoActivity;
import net.gartelix.mobilemerchantandroid.R;
import app.helpers.DialogUtils;

public final class CardNumberKeyListener implements View.OnKeyListener {
	public final CreditCardFragment fragment;

	public CardNumberKeyListener(final CreditCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
		final EditText editText = (EditText)view;
		final CreditCardFragment fragment = this.fragment;
		// Back (4), menu (82) and enter (66) return false so the system handles them, and they
		// never touch the buffer.
		if (keyCode == 4 || keyCode == 82 || keyCode == 66) {
			return false;
		}
		// Delete (67) on key-down drops the last buffered digit. On an empty buffer nothing is
		// removed, but the field is still redrawn and the event consumed.
		if (keyCode == 67 && keyEvent.getAction() == 0) {
			if (((CreditCardInfoActivity) fragment.host).taskFragment.cardDataBuffer.length() != 0) {
				CreditCardInfoActivity activity = (CreditCardInfoActivity) fragment.host;
				activity.taskFragment.cardDataBuffer = new StringBuilder(activity.taskFragment.cardDataBuffer.substring(0, activity.taskFragment.cardDataBuffer.length() - 1));
			}
			if (DialogUtils.isValidCardNumber(((CreditCardInfoActivity) fragment.host).taskFragment.cardDataBuffer.toString())) {
				editText.setTextColor(fragment.F().getColor(R.color.text_color_selected_state));
			}
			else {
				editText.setTextColor(fragment.F().getColor(R.color.text_color_normal_state));
			}
			CreditCardFragment.updateCardHint(fragment);
			editText.setText(CreditCardFragment.maskCardNumber(((CreditCardInfoActivity) fragment.host).taskFragment.cardDataBuffer.toString()));
			return true;
		}
		else if (keyEvent.getAction() == 0) {
			int inputValue = -1;
			// The buffer is capped at 16 digits. Codes 7 to 16 are KEYCODE_0 to KEYCODE_9, so code
			// 12 appends "5". Any other key, or a digit at the cap, leaves the buffer as is but
			// still redraws and consumes the event.
			if (((CreditCardInfoActivity) fragment.host).taskFragment.cardDataBuffer.length() < 16) {
				switch (keyCode) {
					case 7: inputValue = 0; break;
					case 8: inputValue = 1; break;
					case 9: inputValue = 2; break;
					case 10: inputValue = 3; break;
					case 11: inputValue = 4; break;
					case 12: inputValue = 5; break;
					case 13: inputValue = 6; break;
					case 14: inputValue = 7; break;
					case 15: inputValue = 8; break;
					case 16: inputValue = 9; break;
				}
				if (inputValue != -1) {
					final String digit = String.valueOf(inputValue);
					try {
						Integer.parseInt(digit);
						final CreditCardInfoActivity activity = (CreditCardInfoActivity) fragment.host;
						activity.taskFragment.cardDataBuffer = activity.taskFragment.cardDataBuffer.append(digit);
					}
					catch (NumberFormatException e) {
						return false;
					}
				}
			}
			final String maskedNumber = CreditCardFragment.maskCardNumber(((CreditCardInfoActivity) fragment.host).taskFragment.cardDataBuffer.toString());
			if (DialogUtils.isValidCardNumber(((CreditCardInfoActivity) fragment.host).taskFragment.cardDataBuffer.toString())) {
				editText.setTextColor(fragment.F().getColor(R.color.text_color_selected_state));
			}
			else {
				editText.setTextColor(fragment.F().getColor(R.color.text_color_normal_state));
			}
			CreditCardFragment.updateCardHint(fragment);
			editText.setText(maskedNumber);
			return true;
		}
		// Key-up events fall through here unconsumed.
		return false;
	}
}
