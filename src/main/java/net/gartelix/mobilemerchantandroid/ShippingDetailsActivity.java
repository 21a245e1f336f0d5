/*
 * Shipping details screen for the current order held in SessionState. On a fresh start onCreate
 * prefills the seven address fields and the order amount, and onBackPressed writes every field
 * back before leaving. The amount input accepts decimal keys and is reformatted as currency while
 * typing, and the stored amount is parsed back from that formatted text at two decimals. The
 * toolbar home button goes through the same onBackPressed, so both ways out save the edits.
 */
package net.gartelix.mobilemerchantandroid;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.activity.ReaderBaseActivity;
import app.cart.SessionState;
import app.input.CurrencyFilter;
import app.input.CurrencyFormatter;
import app.input.DecimalKeyListener;
import app.input.FormatType;
import app.input.FormattingTextWatcher;
import j1.d_2;
import base.LineItemStore;
import app.model.Totals;
import util.StringValidator;

/**
 * Details screen to set shipping information on current order
 */
public class ShippingDetailsActivity extends ReaderBaseActivity {
  public EditText nameInput;
  public EditText addressInput;
  public EditText cityInput;
  public EditText stateInput;
  public EditText zipInput;
  public EditText countryInput;
  public EditText phoneInput;
  public EditText amountInput;

  @Override
  public final void onBackPressed() {
    SessionState paymentManager = SessionState.getInstance();
    // An empty amount field runs the literal "$0.00" through the same strip and numeric check, so
    // clearing the field resets the amount to zero when the stripped text is numeric; text that
    // fails the check leaves totals.amount unchanged.
    if (amountInput.getText().toString().isEmpty()) {
      Totals totals = (Totals) paymentManager.currentOrder.totals;
      String amount = CurrencyFormatter.stripCurrencySymbols("$0.00");
      if (StringValidator.isNumeric(amount)) {
        totals.amount = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
      }
    } else {
      String text = amountInput.getText().toString();
      Totals totals = (Totals) paymentManager.currentOrder.totals;
      String amount = CurrencyFormatter.stripCurrencySymbols(text);
      if (StringValidator.isNumeric(amount)) {
        // Rounded half up to two places, so a stripped value of 12.345 is stored as 12.35.
        totals.amount = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
      }
    }
    // Each field is copied as shown, so a blank input stores an empty string rather than keeping
    // the old value or null.
    paymentManager.currentOrder.shipping.get().name = nameInput.getText().toString();
    paymentManager.currentOrder.shipping.get().address = addressInput.getText().toString();
    paymentManager.currentOrder.shipping.get().city = cityInput.getText().toString();
    paymentManager.currentOrder.shipping.get().state = stateInput.getText().toString();
    paymentManager.currentOrder.shipping.get().zip = zipInput.getText().toString();
    paymentManager.currentOrder.shipping.get().country = countryInput.getText().toString();
    paymentManager.currentOrder.shipping.get().phone = phoneInput.getText().toString();
    // The superclass handles back only after the order has been updated.
    super.onBackPressed();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.shipping_details);

    nameInput = findViewById(R.id.nameInput);
    nameInput.setTypeface(SessionState.getInstance().regularFont);
    addressInput = findViewById(R.id.streetInput);
    addressInput.setTypeface(SessionState.getInstance().regularFont);
    cityInput = findViewById(R.id.cityInput);
    cityInput.setTypeface(SessionState.getInstance().regularFont);
    stateInput = findViewById(R.id.stateInput);
    stateInput.setTypeface(SessionState.getInstance().regularFont);
    zipInput = findViewById(R.id.zipInput);
    zipInput.setTypeface(SessionState.getInstance().regularFont);
    countryInput = findViewById(R.id.countryInput);
    countryInput.setTypeface(SessionState.getInstance().regularFont);
    phoneInput = findViewById(R.id.phoneInput);
    phoneInput.setTypeface(SessionState.getInstance().regularFont);
    amountInput = findViewById(R.id.amountInput);
    amountInput.setTypeface(SessionState.getInstance().regularFont);
    amountInput.setHint(getResources().getString(R.string.amount_hint));
    // The condensed font set here replaces the regular one set two lines above.
    amountInput.setTypeface(SessionState.getInstance().condensedFont);
    ((TextView) findViewById(R.id.nameHint)).setTypeface(SessionState.getInstance().regularFont);
    amountInput.setKeyListener(new DecimalKeyListener());
    // The watcher is attached before the prefill below, so the stored amount is formatted as soon
    // as it is set.
    amountInput.addTextChangedListener(new FormattingTextWatcher(amountInput, FormatType.STRING_APPEND_INPUT_CURRENCY, 10));
    CurrencyFilter.addFilter(amountInput, new CurrencyFilter());

    initToolbar();
    // Prefill runs only on a fresh start; after recreation the inputs restore their own text, and
    // prefilling would overwrite the user's edits.
    if (savedInstanceState == null) {
      LineItemStore shipping = SessionState.getInstance().currentOrder.shipping.get();
      // Null shipping fields are skipped and leave their input empty.
      if (shipping.name != null) {
        nameInput.setText(shipping.name);
      }
      if (shipping.address != null) {
        addressInput.setText(shipping.address);
      }
      if (shipping.city != null) {
        cityInput.setText(shipping.city);
      }
      if (shipping.state != null) {
        stateInput.setText(shipping.state);
      }
      if (shipping.zip != null) {
        zipInput.setText(shipping.zip);
      }
      if (shipping.country != null) {
        countryInput.setText(shipping.country);
      }
      if (shipping.phone != null) {
        phoneInput.setText(shipping.phone);
      }

      // The amount is prefilled from its string form, so 12.50 gives "12.50", which the watcher
      // then formats.
      amountInput.setText(((Totals) SessionState.getInstance().currentOrder.totals).amount.toString());
    }

    d_2 actionBar = F();
    actionBar.k0(R.drawable.ic_back_white_24dp);
    actionBar.h0(true);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Home runs the same back path, so the edits are saved; true is returned for every item.
        onBackPressed();
    }

    return true;
  }
}
