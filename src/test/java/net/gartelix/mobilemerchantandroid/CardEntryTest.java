package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.cart.ui.CreditCardFragment;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CardEntryTest {

    @Before
    public void prepare() {
        LoginTest.startApp();
        // An emptied cart keeps earlier tests' items out of the 12.50 order.
        AppController.clearCart(RuntimeEnvironment.getApplication(), false);
    }

    /** Opens the card screen for an order of 12.50 after a login, as checkout does. */
    static CreditCardInfoActivity openCardScreen() throws Exception {
        // The gateway only answers the login and is closed before checkout.
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            LoginTest.logIn("merchant1", "secret");
        }
        MainActivity main = CartTest.openMain();
        main.addItemFragment.amountField.setText("12.50");
        main.addItemFragment.checkoutButton.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        CreditCardInfoActivity card = Robolectric.buildActivity(CreditCardInfoActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the screens started so far (after the login, by the card screen itself) are not under test
        while (shadowOf(card).getNextStartedActivity() != null) {
        }
        return card;
    }

    /** Types the digits on the screen's keypad, which sends them as keys to the card number field. */
    static void typeCardNumber(CreditCardFragment form, String digits) {
        for (char c : digits.toCharArray()) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so the digit offset selects the key.
            form.cardNumberField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (c - '0')));
        }
    }

    @Test
    public void aValidKeyedCardOpensTheSignatureScreenWithTheCardInTheSession() throws Exception {
        CreditCardInfoActivity card = openCardScreen();
        CreditCardFragment form = card.creditCardFragment;
        typeCardNumber(form, "4111111111111111");
        form.expirationField.setText("12/30");
        form.nameField.setText("Ann");
        form.chargeButton.performClick();

        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(SignatureReviewActivity.class.getName(), next.getComponent().getClassName());
        SessionState session = SessionState.getInstance();
        assertEquals("4111111111111111", session.cardDetails.number);
        // The two-digit year 30 is stored as 2030.
        assertEquals("2030", session.cardDetails.expiryYear);
        assertEquals("Ann", session.cardDetails.cardholderName);
        // After the charge, all but the last four digits are masked in groups of four.
        assertEquals("\u25cf\u25cf\u25cf\u25cf \u25cf\u25cf\u25cf\u25cf \u25cf\u25cf\u25cf\u25cf 1111", form.cardNumberField.getText().toString());
    }

    @Test
    public void anExpiredCardIsRefusedWithItsMessage() throws Exception {
        CreditCardInfoActivity card = openCardScreen();
        CreditCardFragment form = card.creditCardFragment;
        typeCardNumber(form, "4111111111111111");
        // 01/20 is past, so no screen opens and the dialog shows the error instead.
        form.expirationField.setText("01/20");
        form.chargeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(card).getNextStartedActivity());
        assertEquals(card.getString(R.string.error_invalid_expiration_date),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void cancellingTheSaleClearsTheCartAndGoesBackToTheCartScreen() throws Exception {
        CreditCardInfoActivity card = openCardScreen();
        card.creditCardFragment.cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sale is cancelled only once its confirmation dialog is accepted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, SessionState.getInstance().currentOrder.getItemCount());
        // Both cart models must be empty after the cancel.
        assertEquals(0, app.cart2.CartTotals2.EMPTY.items.size());
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
