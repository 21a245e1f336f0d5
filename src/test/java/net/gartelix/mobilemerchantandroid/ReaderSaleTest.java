package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import aim.AimResult;
import app.cart.SessionState;
import app.fendelio.FendeLioController;
import app.fendelio.ListenerTask;
import app.fendelio.TerminalController;
import cardreader.BluetoothReaderStandIn;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import net.gartelix.aim.emv.AimResultReceiver;
import net.gartelix.aim.emv.TransactionResult;
import net.gartelix.aim.emv.TransactionSession;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Card-present sales on the main screen with the Bluetooth reader chosen in the settings. The
 * reader's events come over its Bluetooth link from the stand-in reader (stubs/cardreader), so the
 * app's own framing, card data decryption and reader dialogue run on them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartRunner.LinkedDevice.class, StartRunner.Link.class})
public class ReaderSaleTest {
    // Chosen in the settings but never passed to StartRunner.pair, so the app finds it unpaired.
    static final String READER = "00:11:22:33:44:55";
    static final String ASKED = "Please swipe/insert card";
    final BluetoothReaderStandIn reader = new BluetoothReaderStandIn();

    @Before
    public void prepare() {
        LoginTest.startApp();
        // cardData is static and outlives a test. Clearing it keeps one test's card read from
        // reaching the next, and the chip test checks it is null again after the sale.
        TransactionSession.cardData = null;
    }

    @After
    public void forgetReader() {
        // commit rather than apply, so the reader choice and the signature limit are gone before
        // the next test logs in.
        SessionState.getInstance().prefs.edit().remove("pref_selected_bt_address").remove("pref_skip_signature_amount")
                .commit();
        // Released so that the next checkout builds a new controller, and so that assertions on
        // FendeLioController.instance begin from null.
        FendeLioController.releaseFendeLioController();
        TransactionSession.cardData = null;
    }

    /**
     * Logs in with the reader paired and chosen, charges 12.50 from the quick-add keypad and lets
     * the app run until the reader, linked, is asked for a card.
     */
    static MainActivity chargeWithReader(BiConsumer<InputStream, OutputStream> reader, String shown) throws Exception {
        LoginTest.logIn("merchant1", "secret");
        String address = StartRunner.pair("CHB3A0001", reader).getAddress();
        SessionState.getInstance().prefs.edit().putString("pref_selected_bt_address", address).commit();
        MainActivity main = CartTest.openMain();
        // Each call takes one started activity off the queue. Draining them here means the sale's
        // own screens are the first ones a test sees.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens that the login opened are not under test
        }
        main.addItemFragment.amountField.setText("12.50");
        main.addItemFragment.checkoutButton.performClick();
        // The caller gives the toast to wait for, so a reader that never answers can wait for the
        // failure message instead.
        waitFor(() -> shown.equals(ShadowToast.getTextOfLatestToast()));
        // Drained so that the first service runSale takes is the payment that the card read
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // nor the merchant details that the main screen fetches
        }
        return main;
    }

    /** Lets the app and the reader's link run until the condition holds, for up to five seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 50 ms, about five seconds. The sleep gives the link's threads time to run,
        // and idle runs what they posted to the main looper.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the sale service that the card read started, with the gateway's reply queued. */
    static String runSale(LoopbackGateway gateway, String reply) {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("EXTRA_TYPE_PROCESS_PAYMENT_AIM_TRANSACTION", service.getStringExtra("TYPE"));
        // Queued before the service runs, so its request gets this reply and not a leftover one.
        gateway.reply(reply);
        LoginTest.runService(service);
        // The sale is the last request the gateway received.
        return gateway.requests.get(gateway.requests.size() - 1);
    }

    // ReceiptPrintTest reuses this approval, and its authCode appears on the printed receipt.
    static final String APPROVED = "<createTransactionResponse>" + LoopbackGateway.messages("Ok", "I00001", "Successful.")
            + "<transactionResponse><responseCode>1</responseCode><authCode>ABC123</authCode>"
            + "<transId>60012345678</transId><accountNumber>XXXX1111</accountNumber><accountType>Visa</accountType>"
            + "</transactionResponse></createTransactionResponse>";

    /** A track as the reader's encrypted field holds it: its characters, then zeros to the field's size, in hex. */
    static String field(String track, int size) {
        // Bytes past the track are zero, and a track longer than size is cut short. For example,
        // field("AB", 4) gives "41420000".
        return HexFormat.of().withUpperCase().formatHex(Arrays.copyOf(track.getBytes(), size));
    }

    @Test
    public void swipedCardIsSignedForThenChargedWithItsTracks() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            MainActivity main = chargeWithReader(reader, ASKED);
            // No skip-signature amount is set in this test, so a 12.50 swipe needs a signature.
            reader.swipe("4111111111111111", "12/30", "John Doe");
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals("Please remove the card", ShadowToast.getTextOfLatestToast());
            Intent signature = shadowOf(main).getNextStartedActivity();
            assertEquals(SignatureReviewActivity.class.getName(), signature.getComponent().getClassName());

            SignatureReviewActivity review = Robolectric.buildActivity(SignatureReviewActivity.class, signature).setup().get();
            long now = SystemClock.uptimeMillis();
            // Down, move and up make one stroke, so the view holds a signature before Confirm is
            // pressed.
            review.signatureView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            review.signatureView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
            review.signatureView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 90, 50, 0));
            review.confirmButton.performClick();
            String sale = runSale(gateway, APPROVED);

            // the swipe record, decrypted and checked: the KSN, both tracks and the service code
            String[] tracks = BluetoothReaderStandIn.tracks("4111111111111111", "12/30", "John Doe");
            // Track 1 layout: %B, the 16-digit PAN, ^, the name as DOE/JOHN, ^, the expiry "12/30"
            // as YYMM 3012, then service code 101. That makes 2 + 16 + 1 + 8 + 1 + 4 + 3 = 35
            // characters.
            assertEquals("%B4111111111111111^DOE/JOHN^3012101", tracks[0].substring(0, 35));
            // Track 1 is padded to 80 bytes and track 2 to 40, both sent as upper-case hex inside
            // the request's track1 element.
            assertTrue(sale, sale.contains("<createTransactionRequest") && sale.contains("<amount>12.50</amount>")
                    && sale.contains("<trackData><track1>C00AFFFF9876543210E00001C250" + field(tracks[0], 80) + "C228"
                    + field(tracks[1], 40) + "C90F9F33036028C89F3901905F30020101</track1></trackData>"));
            Intent next = shadowOf(review).getNextStartedActivity();
            assertEquals(PurchaseCompleteActivty.class.getName(), next.getComponent().getClassName());
            // The transId from APPROVED.
            assertEquals("60012345678", ((AimResult) next.getSerializableExtra("MOBILE_RESULT")).transactionId);
        }
    }

    @Test
    public void insertedChipIsChargedWithTheCardsEmvData() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            // sales up to 50.00 need no signature
            SessionState.getInstance().prefs.edit().putString("pref_skip_signature_amount", "50.00").commit();
            MainActivity main = chargeWithReader(reader, ASKED);
            reader.insert("5454545454545454", "11/29");
            // the reader asks for the amount, the time and the confirmation, then sends the card's data
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);

            String sale = runSale(gateway, APPROVED);
            // The chip's EMV data goes in the same track1 element that a swipe uses.
            assertTrue(sale, sale.contains("<amount>12.50</amount>") && sale.contains("<track1>5A0854545454545454545F2403291130"
                    + "57115454545454545454D29112010000000000" + "5F340101" + "9F0206000000000100"));
            assertEquals(PurchaseCompleteActivty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // The sale clears the card data once it is charged.
            assertNull(TransactionSession.cardData);
        }
    }

    @Test
    public void theLinkEndsWithTheCardAndTheNextCheckoutConnectsAgain() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            SessionState.getInstance().prefs.edit().putString("pref_skip_signature_amount", "50.00").commit();
            MainActivity main = chargeWithReader(reader, ASKED);
            reader.swipe("4111111111111111", "12/30", "John Doe");
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
            // The link is already closed once the card has been read, before the sale runs.
            assertNull(TerminalController.btManager);
            runSale(gateway, APPROVED);

            // Reset so the wait below cannot match the ASKED toast left from the first checkout.
            ShadowToast.reset();
            main.addItemFragment.amountField.setText("3.00");
            main.addItemFragment.checkoutButton.performClick();
            waitFor(() -> ASKED.equals(ShadowToast.getTextOfLatestToast()));
            // btManager was null after the first card, so a value here means the second checkout
            // opened a new link.
            assertEquals(5, TerminalController.btManager.state);
        }
    }

    @Test
    public void declinedSwipeShowsTheGatewaysReasonAndStaysOnTheCart() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            SessionState.getInstance().prefs.edit().putString("pref_skip_signature_amount", "50.00").commit();
            MainActivity main = chargeWithReader(reader, ASKED);
            reader.swipe("4111111111111111", "12/30", "John Doe");
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);

            String sale = runSale(gateway, "<createTransactionResponse>" + LoopbackGateway.messages("Error", "E00027", "The transaction was unsuccessful.")
                    + "<transactionResponse><responseCode>2</responseCode><errors><error><errorCode>2</errorCode>"
                    + "<errorText>This transaction has been declined.</errorText></error></errors></transactionResponse>"
                    + "</createTransactionResponse>");
            // A declined sale still sent the swipe's record.
            assertTrue(sale, sale.contains("<track1>C00AFFFF9876543210E00001C250"));
            // No screen opens, so the app stays on the cart.
            assertNull(shadowOf(main).getNextStartedActivity());
            assertEquals("This transaction has been declined.",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void aChosenReaderThatIsNotPairedIsReportedAndNothingIsCharged() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            LoginTest.logIn("merchant1", "secret");
            SessionState.getInstance().prefs.edit().putString("pref_selected_bt_address", READER).commit();
            MainActivity main = CartTest.openMain();
            main.addItemFragment.amountField.setText("12.50");
            main.addItemFragment.checkoutButton.performClick();
            // A single idle is enough here, because no link to a reader is attempted.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("Bluetooth reader is not paired. Please pair the reader and try again.",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // The missing pairing is found before any controller is made.
            assertNull(FendeLioController.instance);
        }
    }

    @Test
    public void aPairedReaderThatDoesNotAnswerIsReportedAndNothingIsCharged() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            // A null serve pairs the device but leaves its link unanswered, so the read fails with
            // this toast.
            chargeWithReader(null, "Could not get card data, please try again");

            // With no card data, no payment service starts.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            assertNull(FendeLioController.instance);
        }
    }

    @Test
    public void aBadSwipeIsShownAndTheReaderWaitsForTheNextSwipe() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            MainActivity main = chargeWithReader(reader, ASKED);
            reader.swipeUnreadable();
            waitFor(() -> "Bad Swipe, please try again.".equals(ShadowToast.getTextOfLatestToast()));
            // No screen opens after a bad swipe, and the same session takes the next swipe.
            assertNull(shadowOf(main).peekNextStartedActivity());

            reader.swipe("4111111111111111", "12/30", "John Doe");
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(SignatureReviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void chipSaleDeclinedByTheReadersSessionShowsTheReason() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            chargeWithReader(reader, ASKED);
            // the session's outcome as the EMV reader's library reports it: its result receiver of type 1
            TransactionSession session = (TransactionSession) FendeLioController.listener;
            TransactionResult declined = new TransactionResult();
            declined.resultCodes.add(result.ResultCode.E00000);
            Bundle data = new Bundle();
            data.putSerializable("RESULT", declined);
            // The receiver posts to the main looper's handler, so the idle below delivers the
            // result.
            new AimResultReceiver(session, new Handler(Looper.getMainLooper()), 1).send(1, data);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("Transaction declined:" + result.ResultCode.E00000.getText(),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void chipSaleApprovedByTheReadersSessionOpensPurchaseComplete() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            MainActivity main = chargeWithReader(reader, ASKED);
            // the session's outcome as the EMV reader's library reports it: its result receiver of type 1
            TransactionSession session = (TransactionSession) FendeLioController.listener;
            TransactionResult approved = new TransactionResult();
            approved.responseCode = response.ResponseCode.APPROVED;
            approved.transactionId = "60099";
            Bundle data = new Bundle();
            data.putSerializable("RESULT", approved);
            // This approval is a TransactionResult, and the screen receives it in MOBILE_RESULT as
            // it was sent.
            new AimResultReceiver(session, new Handler(Looper.getMainLooper()), 1).send(5, data);
            shadowOf(Looper.getMainLooper()).idle();

            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(PurchaseCompleteActivty.class.getName(), next.getComponent().getClassName());
            assertEquals("60099", ((TransactionResult) next.getSerializableExtra("MOBILE_RESULT")).transactionId);
        }
    }

    @Test
    public void aStoppedReaderScanIsShownAsAnError() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            chargeWithReader(reader, ASKED);
            // Run on the test thread with the live controller, as the scan would run it.
            new ListenerTask(FendeLioController.instance, 0).run();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("Bluetooth scan stopped", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }
}
