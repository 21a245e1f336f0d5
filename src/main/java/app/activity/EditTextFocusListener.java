/*
 * Reacts to focus changes on an EditText. Mode 0 clears the field's error whether focus is gained
 * or lost, while other modes act only when focus is gained.
 */
package app.activity;

import android.view.View;
import android.widget.EditText;

import app.cart.ui.CreditCardFragment;

public final class EditTextFocusListener implements View.OnFocusChangeListener {
  public int mode;
  public final Object target;

  /**
   * Uses mode 1, so the error-clearing branch is never taken.
   */
  public EditTextFocusListener(CreditCardFragment target) {
    this(1, target);
  }

  public EditTextFocusListener(int mode, Object target) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    switch (mode) {
      case 0:
        ((EditText) v).setError(null);
        break;
      default:
        if (hasFocus) {
          CreditCardFragment fragment = ((CreditCardFragment) target);
          EditText text = (EditText) v;
        }
        break;
    }
  }
}
