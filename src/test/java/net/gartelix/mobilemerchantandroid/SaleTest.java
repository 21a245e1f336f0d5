package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import aim.AimResult;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.cart.ui.CreditCardFragment;
import card.CardDetails;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaleTest {

    @Test
    public void signedKeyedSaleIsChargedAndOpensTheReceiptScreen() throws Exception {
        LoginTest.startApp();
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            LoginTest.logIn("merchant1", "secret");
            // AddItemFragment's add button: a custom item of 12.50 goes into the cart.
            AppController.getInstance().addCustomItem("Coffee beans", "12.50");
            AppController.getInstance().addToCart(-1, RuntimeEnvironment.getApplication(), SessionState.getInstance().pendingItem);
            // CreditCardInfoActivity: the keyed card goes into the session.
            SessionState session = SessionState.getInstance();
            session.cardDetails = CardDetails.newInstance();
            session.updateCardNumber("4111111111111111");
            session.cardDetails.cardholderName = "Test Holder";
            session.cardDetails.maskedNumber = CreditCardFragment.maskCardNumber("4111111111111111");

            SignatureReviewActivity review = Robolectric.buildActivity(SignatureReviewActivity.class).setup().get();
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
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            LoginTest.runService(service);

            String charge = gateway.requests.get(gateway.requests.size() - 1);
            assertTrue(charge, charge.contains("<createTransactionRequest") && charge.contains("<amount>12.50</amount>")
                    && charge.contains("<cardNumber>4111111111111111</cardNumber>"));
            Intent next = shadowOf(review).getNextStartedActivity();
            assertEquals(PurchaseCompleteActivty.class.getName(), next.getComponent().getClassName());
            assertEquals("60012345678", ((AimResult) next.getSerializableExtra("MOBILE_RESULT")).transactionId);
        }
    }
}
