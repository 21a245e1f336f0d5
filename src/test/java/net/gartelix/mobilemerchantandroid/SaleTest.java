package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import aim.AimResult;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.cart.ui.CreditCardFragment;
import app.cart2.CartTotals2;
import app.model.CartEntry;
import app.model.Totals;
import app.orderui.TransactionAdapter;
import idtech.IdTechReader;
import java.math.BigDecimal;
import java.util.Arrays;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;
import net.gartelix.mobilemerchantandroid.settings.ReaderSelectionActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SaleTest {

    /**
     * Signs on the signature screen that opens for the card ending in 1111, confirms it and runs the sale, approved;
     * the sale's request.
     */
    static String signAndCharge(Intent signature) throws Exception {
        // Precondition: the intent must open the signature screen.
        assertEquals(SignatureReviewActivity.class.getName(), signature.getComponent().getClassName());
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            SignatureReviewActivity review = Robolectric.buildActivity(SignatureReviewActivity.class, signature).setup().get();
            // A 16-digit number is shown as 12 dots followed by its last four digits.
            assertEquals("\u25cf".repeat(12) + "1111", review.footerText.getText().toString());
            // One stroke of down, move and up, all with the same down time; the test expects the
            // stroke to enable the confirm button.
            long now = SystemClock.uptimeMillis();
            review.signatureView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            review.signatureView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
            review.signatureView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 90, 50, 0));
            assertTrue(review.confirmButton.isEnabled());
            // The reply is queued before the click because the sale service sends its request when
            // it runs.
            gateway.reply("<createTransactionResponse>" + LoopbackGateway.messages("Ok", "I00001", "Successful.")
                    + "<transactionResponse><responseCode>1</responseCode><authCode>ABC123</authCode>"
                    + "<transId>60012345678</transId><accountNumber>XXXX1111</accountNumber><accountType>Visa</accountType>"
                    + "</transactionResponse></createTransactionResponse>");
            review.confirmButton.performClick();
            LoginTest.runService(LoginTest.nextService("EXTRA_TYPE_PROCESS_PAYMENT_AIM_TRANSACTION"));

            // The approved result opens the purchase-complete screen with the AimResult under
            // MOBILE_RESULT.
            Intent next = shadowOf(review).getNextStartedActivity();
            assertEquals(PurchaseCompleteActivty.class.getName(), next.getComponent().getClassName());
            assertEquals("60012345678", ((AimResult) next.getSerializableExtra("MOBILE_RESULT")).transactionId);
            // Returns the sale request so that callers can check the charged fields.
            return gateway.requests.get(gateway.requests.size() - 1);
        }
    }

    /** Types the card ending in 1111 with its expiry and code on the card screen and charges it. */
    static void typeCardAndCharge(CreditCardFragment form) {
        CardEntryTest.typeCardNumber(form, "4111111111111111");
        // The expiry 12/30 is sent in the request as 2030-12.
        form.expirationField.setText("12/30");
        form.codeField.setText("123");
        form.chargeButton.performClick();
    }

    @Test
    public void signedKeyedSaleIsChargedAndOpensTheReceiptScreen() throws Exception {
        LoginTest.startApp();
        // the card screen for an order of 12.50: the card is typed with its expiry and code
        CreditCardInfoActivity card = CardEntryTest.openCardScreen();
        card.creditCardFragment.nameField.setText("Test Holder");
        typeCardAndCharge(card.creditCardFragment);

        String charge = signAndCharge(shadowOf(card).getNextStartedActivity());
        assertTrue(charge, charge.contains("<createTransactionRequest") && charge.contains("<amount>12.50</amount>")
                && charge.contains("<cardNumber>4111111111111111</cardNumber><expirationDate>2030-12</expirationDate>"
                + "<cardCode>123</cardCode>") && charge.contains("<unitPrice>12.50</unitPrice>")
                && charge.contains("<billTo><firstName>Test Holder</firstName></billTo>"));
    }

    @Test
    public void catalogItemsAreChargedWithTheirOwnTaxesAndTheKeyedItemAtTheRate() throws Exception {
        LoginTest.startApp();
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            LoginTest.logIn("merchant1", "secret");
        }
        SessionState session = SessionState.getInstance();
        session.settings.taxEnabled = true;
        session.setAmount(new BigDecimal("10"));
        // as the catalog's add button and a second tap on its row put them in the cart: two lattes at 8.25%
        // (0.37 a unit) and a croissant at 2% (0.07)
        Context app = RuntimeEnvironment.getApplication();
        // Per-unit tax: 4.50 × 8.25% = 0.37125, which is 0.37. For the croissant, 3.25 × 2% =
        // 0.065, which is 0.07.
        CartEntry latte = new CartEntry("Latte", new BigDecimal("4.50"), new BigDecimal("0.37"), 1, new BigDecimal("8.25"), "Coffee", true, 0);
        AppController.addToCart(-1, app, latte);
        CartEntry twoLattes = new CartEntry(latte);
        twoLattes.quantity = 2;
        // The quantity is raised to 2 through updateCartItem, as the second tap on the row does.
        AppController.updateCartItem(CartTotals2.EMPTY.addItem(twoLattes), twoLattes);
        AppController.addToCart(-1, app, new CartEntry("Croissant", new BigDecimal("3.25"), new BigDecimal("0.07"), 1,
                new BigDecimal("2"), "Bakery", true, 1));
        // a keyed 10.00 at checkout, taxed at the settings' 10%
        MainActivity main = CartTest.openMain();
        main.addItemFragment.amountField.setText("10.00");
        main.addItemFragment.checkoutButton.performClick();
        CreditCardInfoActivity card = Robolectric.buildActivity(CreditCardInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        typeCardAndCharge(card.creditCardFragment);
        Intent signature;
        // Skips any screens started before the signature screen. If none is found, signature is
        // null and signAndCharge fails.
        while ((signature = shadowOf(card).getNextStartedActivity()) != null
                && !signature.getComponent().getClassName().equals(SignatureReviewActivity.class.getName())) {
        }

        String charge = signAndCharge(signature);
        // Items: 9.00 + 3.25 + 10.00 = 22.25. Tax: 0.74 + 0.07 + 1.00 = 1.81. Total: 24.06.
        assertTrue(charge, charge.contains("<amount>24.06</amount>") && charge.contains("<tax><amount>1.81"));
    }

    @Test
    public void receiptOfASaleWithShippingAndATipShowsBothAndAddsUpToTheAmountPaid() {
        LoginTest.startApp();
        SessionState session = SessionState.getInstance();
        session.settings.shippingEnabled = session.settings.tipsEnabled = true;
        CartTest.addItem(CartTest.openMain(), "Tea", "10.00");
        ((Totals) session.currentOrder.totals).amount = new BigDecimal("4.00");
        session.currentOrder.tips = new BigDecimal("1.50");

        TransactionAdapter receipt = (TransactionAdapter) ReceiptEmailTest.showReceipt().receiptList.getAdapter();
        // header, the line, subtotal, tax, tip, shipping, amount paid
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6), receipt.rowTypes);
        // 10.00 + 0.00 + 1.50 + 4.00 = 15.50. The fourth value is the 4.00 shipping.
        assertEquals(Arrays.asList("$10.00", "$0.00", "$1.50", "$4.00", "$15.50"),
                Arrays.asList(receipt.subtotal, receipt.tax, receipt.tipAmount, receipt.totalAmount, receipt.amountPaid));
    }

    /** Plugs the ID TECH reader into the headset jack, or pulls it out, as the system reports a headset. */
    static void plugIdTechReader(boolean plug) {
        Context app = RuntimeEnvironment.getApplication();
        // The reader's static flag, the audio manager and the broadcast are all set, so every path
        // the app reads agrees on the plug state.
        IdTechReader.inJack = plug;
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(plug);
        // The broadcast is sticky, so receivers registered later still get the last state: 1 means
        // plugged and 0 means unplugged.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", plug ? 1 : 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the ID TECH reader from the audio jack's readers; the screen closes once the choice is confirmed. */
    static void chooseIdTechReader() {
        ActivityController<ReaderSelectionActivity> readers = Robolectric.buildActivity(ReaderSelectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReaderSelectionActivity.class)
                        .putExtra("KEY_INTENT_EXTRA_READER_CONNECTION_MODE", "READER_CONNECTION_MODE_AUDIO")).setup();
        // Row 1 of the audio jack's list is the ID TECH reader.
        readers.get().selectionListener.onItemSelected(1);
        readers.get().confirmButton.performClick();
        // The selection screen is taken through the rest of its lifecycle before the card screen
        // opens.
        readers.pause().stop().destroy();
    }

    /** Swipes the card ending in 1111 through the plugged reader on the card screen and charges it; the sale's request. */
    static String swipeAndCharge(CreditCardInfoActivity card) throws Exception {
        // swipe returns false until the reader is ready. It is retried up to 100 times, 20 ms
        // apart, for about 2 seconds.
        for (int i = 0; i < 100 && !IdTechReader.swipe("4111111111111111", "12/30", "Ann Lee"); i++) {
            Thread.sleep(20);
        }
        Intent signature = null;
        // The signature screen is started from posted work, so the main looper is run between
        // polls. If no screen starts in time, signature is null and signAndCharge fails.
        for (int i = 0; i < 100 && (signature = shadowOf(card).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return signAndCharge(signature);
    }

    @Test
    public void cardSwipedThroughThePluggedIdTechReaderOnTheCardScreenIsChargedWithItsTracks() throws Exception {
        LoginTest.startApp();
        plugIdTechReader(true);
        try {
            // the ID TECH reader chosen from the audio jack's readers while it is plugged in
            chooseIdTechReader();
            String charge = swipeAndCharge(CardEntryTest.openCardScreen());
            // Track 1 holds %B, then the number, then ^LAST/FIRST^, then YYMM: "Ann Lee" becomes
            // LEE/ANN and 12/30 becomes 3012.
            assertTrue(charge, charge.contains("<amount>12.50</amount><payment><trackData><track1>"
                    + "%B4111111111111111^LEE/ANN^3012"));
        } finally {
            // Unplugged in finally, because IdTechReader.inJack is static and would otherwise
            // reach later tests.
            plugIdTechReader(false);
        }
    }

    @Test
    public void idTechReaderPulledOutAndPluggedInAgainReadsTheNextSwipe() throws Exception {
        LoginTest.startApp();
        plugIdTechReader(true);
        try {
            chooseIdTechReader();
            // The reader is pulled out and plugged in again after it was chosen, before any swipe.
            plugIdTechReader(false);
            plugIdTechReader(true);
            String charge = swipeAndCharge(CardEntryTest.openCardScreen());
            assertTrue(charge, charge.contains("<track1>%B4111111111111111^LEE/ANN^3012"));
        } finally {
            plugIdTechReader(false);
        }
    }
}
