package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import aim.AimResult;
import app.cart.ui.CreditCardFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaleTest {

    @Test
    public void signedKeyedSaleIsChargedAndOpensTheReceiptScreen() throws Exception {
        LoginTest.startApp();
        // the card screen for an order of 12.50: the card is typed with its expiry and code
        CreditCardInfoActivity card = CardEntryTest.openCardScreen();
        CreditCardFragment form = card.creditCardFragment;
        CardEntryTest.typeCardNumber(form, "4111111111111111");
        form.expirationField.setText("12/30");
        form.codeField.setText("123");
        form.nameField.setText("Test Holder");
        form.chargeButton.performClick();
        Intent signature = shadowOf(card).getNextStartedActivity();
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            SignatureReviewActivity review = Robolectric.buildActivity(SignatureReviewActivity.class, signature).setup().get();
            long now = SystemClock.uptimeMillis();
            review.signatureView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            review.signatureView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
            review.signatureView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 90, 50, 0));
            assertTrue(review.confirmButton.isEnabled());
            gateway.reply("<createTransactionResponse>" + LoopbackGateway.messages("Ok", "I00001", "Successful.")
                    + "<transactionResponse><responseCode>1</responseCode><authCode>ABC123</authCode>"
                    + "<transId>60012345678</transId><accountNumber>XXXX1111</accountNumber><accountType>Visa</accountType>"
                    + "</transactionResponse></createTransactionResponse>");
            review.confirmButton.performClick();
            LoginTest.runService(LoginTest.nextService("EXTRA_TYPE_PROCESS_PAYMENT_AIM_TRANSACTION"));

            String charge = gateway.requests.get(gateway.requests.size() - 1);
            assertTrue(charge, charge.contains("<createTransactionRequest") && charge.contains("<amount>12.50</amount>")
                    && charge.contains("<cardNumber>4111111111111111</cardNumber><expirationDate>2030-12</expirationDate>"
                    + "<cardCode>123</cardCode>"));
            Intent next = shadowOf(review).getNextStartedActivity();
            assertEquals(PurchaseCompleteActivty.class.getName(), next.getComponent().getClassName());
            assertEquals("60012345678", ((AimResult) next.getSerializableExtra("MOBILE_RESULT")).transactionId);
        }
    }
}
