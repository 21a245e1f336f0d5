/*
 * Handles clicks on the card entry form, with action choosing the role. 0 turns keypad buttons
 * into digit key events, 1 handles backspace and cancel, and any other value handles charge and
 * scan. For charge it checks session expiry and resets card info. It then checks, in order, field
 * emptiness, the buffered number, expiry emptiness and the expiry date, stopping at the first
 * failure with an alert. Valid input is copied into SessionState.cardDetails and goes either to
 * AppController.processPayment or, when a signature is required, to SignatureReviewActivity.
 */
package app.cart.ui;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.util.Calendar;

import net.gartelix.mobilemerchantandroid.AnetApplication;
import net.gartelix.mobilemerchantandroid.CreditCardInfoActivity;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.SignatureReviewActivity;
import app.activity.ReaderBaseActivity;
import app.callbacks.AppController;
import app.callbacks.ResultDispatcher;
import app.cart.SessionState;
import app.cart.TransactionLimits;
import app.helpers.DialogUtils;
import dsp.Biquad;
import card.CardDetails;

public final class PaymentClickListener implements View.OnClickListener {
	public final int action;
	public final CreditCardFragment fragment;

	public PaymentClickListener(final CreditCardFragment fragment, final int action) {
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View view) {
		switch (this.action) {
			case 0: {
				int keyCode = 16;
				// The button's tag must be a numeric string. Tags 0 to 9 map to KEYCODE_0 to
				// KEYCODE_9 (7 to 16), so tag "3" sends 10, and any other number keeps the default
				// 16.
				switch (Integer.valueOf((String) view.getTag())) {
					case 0: keyCode = 7; break;
					case 1: keyCode = 8; break;
					case 2: keyCode = 9; break;
					case 3: keyCode = 10; break;
					case 4: keyCode = 11; break;
					case 5: keyCode = 12; break;
					case 6: keyCode = 13; break;
					case 7: keyCode = 14; break;
					case 8: keyCode = 15; break;
					case 9: keyCode = 16; break;
				}
				// Only a key-down is sent, which is the action CardNumberKeyListener acts on; the
				// root view routes it to whichever view holds focus.
				view.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
				break;
			}
			case 1:
				if (view == this.fragment.backspaceButton) {
					// 67 is the delete key, which CardNumberKeyListener turns into removing the
					// last buffered digit.
					view.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 67));
				}
				else if (view == this.fragment.cancelButton) {
					((ReaderBaseActivity) this.fragment.w()).showActionDialog(this.fragment.F().getString(R.string.title_cancel_transaction), 1, this.fragment.F().getString(R.string.button_negative_title), this.fragment.F().getString(R.string.button_positive_title));
				}
				break;
			default:
				if (view == this.fragment.chargeButton) {
					AppController.getInstance();
					// An expired session only shows a dialog, and only when onAttach set a
					// callback; no card data is touched.
					if (AppController.isSessionExpired()) {
						if (this.fragment.callback != null) {
							((CreditCardInfoActivity) this.fragment.callback).showActionDialog(AnetApplication.appContext.getResources().getString(R.string.title_session_expired), 9, AnetApplication.appContext.getResources().getString(R.string.ok_text), AnetApplication.appContext.getResources().getString(R.string.title_cloud_setting));
						}
					}
					else {
						// resetCardInfo runs before any check, so it happens even when validation
						// then fails.
						SessionState.getInstance().resetCardInfo();
						// Emptiness is judged on the visible masked text, while validity is judged
						// on the buffered digits.
						if (this.fragment.cardNumberField.getText().length() == 0) {
							((ReaderBaseActivity) this.fragment.w()).showAlert(3, this.fragment.F().getString(R.string.cardEmpty));
						}
						else if (!DialogUtils.isValidCardNumber(((CreditCardInfoActivity) this.fragment.host).taskFragment.cardDataBuffer.toString())) {
							((ReaderBaseActivity) this.fragment.w()).showAlert(4, this.fragment.F().getString(R.string.error_card_number_has_invalid_characters));
						}
						else if (this.fragment.expirationField.getText().length() == 0) {
							((ReaderBaseActivity) this.fragment.w()).showAlert(5, this.fragment.F().getString(R.string.error_expiration_date_is_empty));
						}
						else {
							invalidDate: {
								// Only a five-character expiry is examined. Any other length skips
								// the labelled block and reaches the invalid-date alert after it.
								if (this.fragment.expirationField.getText().length() == 5) {
									final String expiration = this.fragment.expirationField.getText().toString();
									// The year is cut to its last two digits to compare with the
									// YY part, and Calendar's zero-based month has 1 added. With
									// the current month 5 and YY equal to the current year,
									// "04/YY" is rejected and "05/YY" accepted. Any YY below the
									// current one is rejected.
									final int currentYear = Integer.parseInt(String.valueOf(Calendar.getInstance().get(1)).substring(2));
									final int currentMonth = Integer.parseInt(String.valueOf(Calendar.getInstance().get(2))) + 1;
									final String monthPart = expiration.substring(0, 2);
									boolean validMonth = false;
									try {
										// Months 1 to 12 pass, while "00", "13" or non-numeric
										// text mark the month invalid. That flag is only checked
										// after the year comparisons.
										if (Integer.parseInt(monthPart) != 0 && Integer.parseInt(monthPart) <= 12) {
											validMonth = true;
										}
									}
									catch (NumberFormatException ex) {
										validMonth = false;
									}
									try {
										final String yearPart = expiration.substring(3, 5);
										if (Integer.parseInt(yearPart) < currentYear) {
											break invalidDate;
										}
										if (Integer.parseInt(yearPart) == currentYear && Integer.parseInt(monthPart) < currentMonth) {
											break invalidDate;
										}
										if (!validMonth) {
											break invalidDate;
										}
									}
									catch (NumberFormatException ex) {
										// An unparsable year or month part leaves through the
										// label to the invalid-date alert.
										break invalidDate;
									}
									final SessionState sessionInstance = SessionState.getInstance();
									// A five-character value whose middle character is not "/",
									// such as "12-30", passes the digit checks but splits into one
									// part and gets the invalid-date alert.
									final String[] split = this.fragment.expirationField.getText().toString().split("[/]");
									if (split != null && split.length == 2) {
										final String month = split[0];
										if (sessionInstance.cardDetails == null) {
											sessionInstance.cardDetails = CardDetails.newInstance();
										}
										final CardDetails details = sessionInstance.cardDetails;
										details.expirationMonth = month;
										details.update();
										sessionInstance.setExpiryYear(split[1]);
										// An empty code field is stored as null rather than as an
										// empty string.
										details.cardCode = this.fragment.codeField.length() > 0 ? this.fragment.codeField.getText().toString() : null;
										sessionInstance.updateCardNumber(((CreditCardInfoActivity) this.fragment.host).taskFragment.cardDataBuffer.toString());
										sessionInstance.cardDetails.cardholderName = this.fragment.nameField.getText().toString();
										// The masked form of the buffer is saved next to the full
										// number.
										final String masked = CreditCardFragment.maskCardNumber(((CreditCardInfoActivity) this.fragment.host).taskFragment.cardDataBuffer.toString());
										if (sessionInstance.cardDetails == null) {
											sessionInstance.cardDetails = CardDetails.newInstance();
										}
										sessionInstance.cardDetails.maskedNumber = masked;
									}
									else {
										((ReaderBaseActivity) this.fragment.w()).showAlert(6, this.fragment.F().getString(R.string.error_invalid_expiration_date));
										return;
									}
									// Without a signature, the connectivity and maximum-amount
									// checks run before payment. The signature route below opens
									// the signature screen without them.
									if (!sessionInstance.requiresSignature()) {
										if (!Biquad.isConnected()) {
											((ReaderBaseActivity) this.fragment.w()).showMessageDialog(1, this.fragment.F().getString(R.string.no_internet_message), this.fragment.F().getString(R.string.ok_label));
											return;
										}
										// compareTo returning 1 means the grand total is above
										// TransactionLimits.maxAmount; a total equal to the limit
										// passes.
										if (sessionInstance.getGrandTotal().compareTo(TransactionLimits.maxAmount) == 1) {
											((ReaderBaseActivity) this.fragment.w()).showAlert(1, this.fragment.F().getString(R.string.amount_limit_exceeded));
											return;
										}
										final CreditCardInfoActivity activity = (CreditCardInfoActivity) this.fragment.host;
										AppController.getInstance();
										final Context appContext = AnetApplication.appContext;
										final ResultDispatcher listener = CreditCardInfoActivity.CardTaskFragment.taskListenerHolder;
										// The static CardTaskFragment.taskListenerHolder is passed
										// as the listener. A false return shows the generic error
										// dialog.
										if (!AppController.processPayment(appContext, listener)) {
											activity.showMessageDialog(1, activity.getResources().getString(R.string.generic_error_message), activity.getResources().getString(R.string.ok_label));
										}
										return;
									}
									// A signature is required: store the card data and open the signature screen
									final String[] signatureSplit = this.fragment.expirationField.getText().toString().split("[/]");
									// Repeats the storing steps above except the security code,
									// then starts SignatureReviewActivity with request code 0 and
									// the screen_enter/screen_exit transition.
									if (signatureSplit != null && signatureSplit.length == 2) {
										final String month = signatureSplit[0];
										if (sessionInstance.cardDetails == null) {
											sessionInstance.cardDetails = CardDetails.newInstance();
										}
										final CardDetails details = sessionInstance.cardDetails;
										details.expirationMonth = month;
										details.update();
										sessionInstance.setExpiryYear(signatureSplit[1]);
										sessionInstance.updateCardNumber(((CreditCardInfoActivity) this.fragment.host).taskFragment.cardDataBuffer.toString());
										sessionInstance.cardDetails.cardholderName = this.fragment.nameField.getText().toString();
										final String masked = CreditCardFragment.maskCardNumber(((CreditCardInfoActivity) this.fragment.host).taskFragment.cardDataBuffer.toString());
										if (sessionInstance.cardDetails == null) {
											sessionInstance.cardDetails = CardDetails.newInstance();
										}
										sessionInstance.cardDetails.maskedNumber = masked;
										final CreditCardInfoActivity activity = (CreditCardInfoActivity) this.fragment.host;
										activity.startActivityForResult(new Intent(activity.currentActivity, SignatureReviewActivity.class), 0);
										activity.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
										return;
									}
									((ReaderBaseActivity) this.fragment.w()).showAlert(6, this.fragment.F().getString(R.string.error_invalid_expiration_date));
									return;
								}
							}
							((ReaderBaseActivity) this.fragment.w()).showAlert(6, this.fragment.F().getString(R.string.error_invalid_expiration_date));
						}
					}
				}
				else if (view == this.fragment.scanButton) {
					((ReaderBaseActivity) this.fragment.w()).showAlert(2, this.fragment.F().getString(R.string.paymentHint));
				}
				break;
		}
	}
}
