/*
 * Builds the manual card entry form: number, expiry, security code and name fields, an on-screen
 * digit keypad, cancel and backspace keys, and charge and scan buttons. The card digits live in
 * the host CreditCardInfoActivity's taskFragment.cardDataBuffer. CardNumberKeyListener edits that
 * buffer, and the field only shows the output of maskCardNumber. updateCardHint recolours the hint
 * from the buffer's validity. onAttach must run before any listener fires, because it sets host
 * and callback and registers this fragment on the activity.
 */
package app.cart.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import net.gartelix.mobilemerchantandroid.CreditCardInfoActivity;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.customui.AnetSuppressCopyPasteEditText;
import ui.AlertFragment;
import app.cart.SessionState;
import app.helpers.DialogUtils;
import app.input.CurrencyFormatter;
import app.input.DecimalKeyListener;
import app.input.FormatType;
import app.input.FormattingTextWatcher;
import app.activity.EditTextFocusListener;
import app.printer.SwiperController;
import app.printer.SwiperType;
import app.reader2.TaskRunnable;

public class CreditCardFragment extends AlertFragment {
	public TextView cardHintText;
	/**
	 * Shows only masked text; the real digits are kept in the activity's cardDataBuffer.
	 */
	public AnetSuppressCopyPasteEditText cardNumberField;

	public AnetSuppressCopyPasteEditText codeField;
	public Button chargeButton;
	public final CardNumberKeyListener cardKeyListener;
	public AnetSuppressCopyPasteEditText expirationField;
	public ImageButton scanButton;
	public AnetSuppressCopyPasteEditText nameField;
	public TextView statusText;

	public Button keypadButton0;
	public Button keypadButton1;
	public Button keypadButton2;
	public Button keypadButton3;
	public Button keypadButton4;
	public Button keypadButton5;
	public Button keypadButton6;
	public Button keypadButton7;
	public Button keypadButton8;
	public Button keypadButton9;
	public Button cancelButton;
	public ImageButton backspaceButton;

	public final PaymentClickListener digitListener;

	public final PaymentClickListener backspaceListener;

	public final PaymentClickListener actionListener;

	/**
	 * Declared as CardEntryMode3 but cast to CreditCardInfoActivity wherever the buffer is read,
	 * so the attached context must be both.
	 */
	public CardEntryMode3 host;
	/**
	 * Set only when the attached context is a CreditCardInfoActivity, otherwise null. The charge
	 * handler checks it before showing the session-expired dialog.
	 */
	public CardCallback callback;

	/**
	 * Each listener is created once and shared by every button it is set on. The integer picks its
	 * branch in PaymentClickListener.onClick: 0 for digits, 1 for backspace and cancel, 2 for
	 * charge and scan.
	 */
	public CreditCardFragment() {
		super();
		this.cardKeyListener = new CardNumberKeyListener(this);
		this.digitListener = new PaymentClickListener(this, 0);
		this.backspaceListener = new PaymentClickListener(this, 1);
		this.actionListener = new PaymentClickListener(this, 2);
	}

	public static void updateCardHint(final CreditCardFragment fragment) {
		// Reads the buffer through host, so onAttach must have run. With an empty buffer a
		// DeferredTask of kind 0 is posted to blank the hint. Because a posted task runs after the
		// current work, the blanking lands after the text set below.
		if (((CreditCardInfoActivity) fragment.host).taskFragment.cardDataBuffer.length() == 0) {
			fragment.cardHintText.post((Runnable) new DeferredTask(0, fragment));
		}
		// A valid number shows card_hint_visa_mc in the selected colour. Anything else, partial
		// input included, shows card_hint_amex in the normal colour.
		if (DialogUtils.isValidCardNumber(((CreditCardInfoActivity) fragment.host).taskFragment.cardDataBuffer.toString())) {
			fragment.cardHintText.setTextColor(fragment.w().getResources().getColor(R.color.text_color_selected_state));
			fragment.cardHintText.setText((CharSequence) fragment.w().getResources().getString(R.string.card_hint_visa_mc));
		}
		else {
			fragment.cardHintText.setTextColor(fragment.w().getResources().getColor(R.color.text_color_normal_state));
			fragment.cardHintText.setText((CharSequence) fragment.w().getResources().getString(R.string.card_hint_amex));
		}
	}

	// Replaces all but the trailing digits with bullet characters
	public static String maskCardNumber(final String s) {
		// Up to 12 characters keep only the last one, so "12345" becomes four bullets and "5".
		// Longer input masks the first 12 and keeps the rest, so a 16-digit buffer shows 12
		// bullets plus its last four. Empty input gives "", and any exception, such as from a null
		// argument, also yields "".
		try {
			String s2 = new String();
			final int length = s.length();
			for (int i = 0; i < length; ++i) {
				if (length <= 12) {
					if (i == length - 1) {
						s2 = s2 + s.charAt(i);
					}
					else {
						s2 = s2 + "\u25cf";
					}
				}
				else if (i < 12) {
					s2 = s2 + "\u25cf";
				}
				else {
					s2 += String.valueOf(s.charAt(i));
				}
			}
			return s2;
		}
		catch (Exception ex) {
			return "";
		}
	}

	@Override
	public final void onAttach(final Context context) {
		super.onAttach(context);
		try {
			// A CardEntryMode3 context is also cast to CreditCardInfoActivity, so any other kind
			// raises ClassCastException. That exception is rethrown with a message naming the
			// expected interaction method.
			if (context instanceof CardEntryMode3) {
				this.host = (CardEntryMode3) context;
				((CreditCardInfoActivity) context).creditCardFragment = this;
			}
			if (context instanceof CreditCardInfoActivity) {
				this.callback = (CardCallback) context;
			}
		}
		catch (ClassCastException ex) {
			throw new ClassCastException(context.toString() + " must implement onCreditCardFragmentInteraction");
		}
	}

	@Override
	public final View S(final LayoutInflater inflater, final ViewGroup container) {
		final View layout = inflater.inflate(R.layout.fragment_credit_card_entry, container, false);
		this.cardHintText = layout.findViewById(R.id.cardNumberHint);
		this.chargeButton = layout.findViewById(R.id.chargeButton);
		this.cardNumberField = layout.findViewById(R.id.cardNumber);
		this.expirationField = layout.findViewById(R.id.expirationDate);
		this.codeField = layout.findViewById(R.id.cvv2);
		this.nameField = layout.findViewById(R.id.nameOnCard);
		this.scanButton = layout.findViewById(R.id.scanButton);
		this.statusText = layout.findViewById(R.id.status_bar);
		this.keypadButton0 = layout.findViewById(R.id.pad_0);
		this.keypadButton1 = layout.findViewById(R.id.pad_1);
		this.keypadButton2 = layout.findViewById(R.id.pad_2);
		this.keypadButton3 = layout.findViewById(R.id.pad_3);
		this.keypadButton4 = layout.findViewById(R.id.pad_4);
		this.keypadButton5 = layout.findViewById(R.id.pad_5);
		this.keypadButton6 = layout.findViewById(R.id.pad_6);
		this.keypadButton7 = layout.findViewById(R.id.pad_7);
		this.keypadButton8 = layout.findViewById(R.id.pad_8);
		this.keypadButton9 = layout.findViewById(R.id.pad_9);
		this.cancelButton = layout.findViewById(R.id.button_cancel_payment);
		this.backspaceButton = layout.findViewById(R.id.backspace);
		this.keypadButton0.setOnClickListener(this.digitListener);
		this.keypadButton1.setOnClickListener(this.digitListener);
		this.keypadButton2.setOnClickListener(this.digitListener);
		this.keypadButton3.setOnClickListener(this.digitListener);
		this.keypadButton4.setOnClickListener(this.digitListener);
		this.keypadButton5.setOnClickListener(this.digitListener);
		this.keypadButton6.setOnClickListener(this.digitListener);
		this.keypadButton7.setOnClickListener(this.digitListener);
		this.keypadButton8.setOnClickListener(this.digitListener);
		this.keypadButton9.setOnClickListener(this.digitListener);
		// Cancel shares the backspace listener; PaymentClickListener tells them apart by comparing
		// the clicked view with these fields.
		this.cancelButton.setOnClickListener(this.backspaceListener);
		this.backspaceButton.setOnClickListener(this.backspaceListener);
		// The charge label is built from the subtotal once, when the view is inflated, and is not
		// refreshed afterwards.
		this.chargeButton.setText((CharSequence) ("Charge " + CurrencyFormatter.formatCurrency(SessionState.getInstance().getSubtotal())));
		this.cardNumberField.setTypeface(SessionState.getInstance().condensedFont);
		this.nameField.setTypeface(SessionState.getInstance().condensedFont);
		this.codeField.setTypeface(SessionState.getInstance().condensedFont);
		this.expirationField.setTypeface(SessionState.getInstance().condensedFont);
		this.chargeButton.setTypeface(SessionState.getInstance().boldFont);
		((TextView) layout.findViewById(R.id.cardNumberTitle)).setTypeface(SessionState.getInstance().regularFont);
		this.statusText.setTypeface(SessionState.getInstance().regularFont);
		((TextView) layout.findViewById(R.id.pin_message)).setTypeface(SessionState.getInstance().regularFont);
		this.cardNumberField.setKeyListener(new DecimalKeyListener());
		this.cardNumberField.keyboardSuppressed = false;
		final EditText cardNumberField = this.cardNumberField;
		// The formatting watchers cap length at 19 for the card number, 5 for the expiry (the
		// exact length the charge handler accepts), 4 for the code, and Integer.MAX_VALUE for the
		// name.
		cardNumberField.addTextChangedListener(new FormattingTextWatcher(cardNumberField, FormatType.CREDIT_CARD, 19));
		this.cardNumberField.setHint(this.F().getString(R.string.hint_message_card_number));
		this.cardNumberField.setOnFocusChangeListener((View.OnFocusChangeListener) new EditTextFocusListener(this));
		final EditText expirationField = this.expirationField;
		expirationField.addTextChangedListener(new FormattingTextWatcher(expirationField, FormatType.EXPIRATION_DATE, 5));
		this.expirationField.setKeyListener(new DecimalKeyListener());
		this.expirationField.keyboardSuppressed = false;
		this.expirationField.setHint(this.F().getString(R.string.hint_message_expiration_date));
		this.expirationField.setOnFocusChangeListener((View.OnFocusChangeListener) new EditTextFocusListener(this));
		final EditText codeField = this.codeField;
		codeField.addTextChangedListener(new FormattingTextWatcher(codeField, FormatType.NONE, 4));
		this.codeField.setHint(this.F().getString(R.string.hint_message_card_code));
		this.codeField.keyboardSuppressed = false;
		this.codeField.setOnFocusChangeListener((View.OnFocusChangeListener) new EditTextFocusListener(this));
		final EditText nameField = this.nameField;
		nameField.addTextChangedListener(new FormattingTextWatcher(nameField, FormatType.NONE, Integer.MAX_VALUE));
		this.nameField.keyboardSuppressed = false;
		this.nameField.setHint(this.F().getString(R.string.hint_message_name_on_card));
		this.nameField.setOnFocusChangeListener((View.OnFocusChangeListener) new EditTextFocusListener(this));
		this.chargeButton.setOnClickListener(this.actionListener);
		this.scanButton.setOnClickListener(this.actionListener);
		// Focus starts on the card field so keypad key events dispatched from the root view reach
		// cardKeyListener. If another field takes focus, those events go to that field instead.
		this.cardNumberField.requestFocus();
		this.cardNumberField.setOnKeyListener((View.OnKeyListener) this.cardKeyListener);
		// resetCardInfo runs each time the form view is created, before any input.
		SessionState.getInstance().resetCardInfo();
		this.x();
		// The status line depends only on whether SwiperController still reports the reader type
		// as UNKNOWN.
		if (SwiperController.getInstance().swiperType == SwiperType.UNKNOWN) {
			this.statusText.setText((CharSequence) "Plug in card reader");
		}
		else {
			this.statusText.setText((CharSequence) "Swipe when ready");
		}
		return layout;
	}

	@Override
	public final void a0() {
		super.K_3 = true;
		// Makes the same status choice as at inflation, but through showStatusMessage, so the text
		// is refreshed whenever this runs.
		if (SwiperController.getInstance().swiperType == SwiperType.UNKNOWN) {
			this.showStatusMessage("Plug in card reader");
		}
		else {
			this.showStatusMessage("Swipe when ready");
		}
	}

	public final void showStatusMessage(final String text) {
		// Updates the status view through a posted TaskRunnable carrying this fragment, the text
		// and the code 23, instead of setting the text directly.
		this.statusText.post((Runnable) new TaskRunnable(this, text, 23));
	}
}
