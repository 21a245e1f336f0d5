package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import aim.AimResult;
import app.cart.SessionState;
import app.fendelio.AckFrame;
import app.fendelio.BluetoothController;
import app.fendelio.CardEntryMode;
import app.fendelio.CardReadStatus;
import app.fendelio.CommandFrame;
import app.fendelio.DeviceErrorCode;
import app.fendelio.FendeLioController;
import app.fendelio.ListenerTask;
import app.fendelio.TerminalController;
import java.io.InputStream;
import java.util.Collections;
import java.util.HexFormat;
import java.util.Hashtable;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Card-present sales on the main screen with the Bluetooth reader chosen in the settings. The
 * reader's events are delivered where the app's reader code receives them: the reader
 * controller's callbacks, which hand them to the payment session the app registered.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSaleTest {
    static final String READER = "00:11:22:33:44:55";

    @Before
    public void prepare() {
        LoginTest.startApp();
        TransactionSession.cardData = null;
    }

    @After
    public void forgetReader() {
        SessionState.getInstance().prefs.edit().remove("pref_selected_bt_address").remove("pref_skip_signature_amount")
                .commit();
        FendeLioController.releaseFendeLioController();
        TransactionSession.cardData = null;
    }

    /**
     * Logs in with the paired reader chosen, charges 12.50 from the quick-add keypad, waits for
     * the reader's Bluetooth link and lets the reader report that it is connected.
     */
    static MainActivity chargeWithReader() throws Exception {
        LoginTest.logIn("merchant1", "secret");
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(READER);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(reader));
        SessionState.getInstance().prefs.edit().putString("pref_selected_bt_address", READER).commit();
        MainActivity main = CartTest.openMain();
        main.addItemFragment.amountField.setText("12.50");
        main.addItemFragment.checkoutButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && (TerminalController.btManager == null || TerminalController.btManager.state != 5); i++) {
            Thread.sleep(50);
        }
        assertEquals(5, TerminalController.btManager.state);
        FendeLioController.instance.onBTConnectedV2(reader);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens that the login opened are not under test
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // nor the merchant details that the main screen fetches
        }
        return main;
    }

    /** Runs the sale service that the card read started, with the gateway's reply queued. */
    static String runSale(LoopbackGateway gateway, String reply) {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("EXTRA_TYPE_PROCESS_PAYMENT_AIM_TRANSACTION", service.getStringExtra("TYPE"));
        gateway.reply(reply);
        LoginTest.runService(service);
        return gateway.requests.get(gateway.requests.size() - 1);
    }

    static final String APPROVED = "<createTransactionResponse>" + LoopbackGateway.messages("Ok", "I00001", "Successful.")
            + "<transactionResponse><responseCode>1</responseCode><authCode>ABC123</authCode>"
            + "<transId>60012345678</transId><accountNumber>XXXX1111</accountNumber><accountType>Visa</accountType>"
            + "</transactionResponse></createTransactionResponse>";

    @Test
    public void swipedCardIsSignedForThenChargedWithItsEncryptedTracks() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            MainActivity main = chargeWithReader();
            assertEquals(READER, main.getSharedPreferences(main.getString(R.string.prefs_key), 0)
                    .getString(main.getString(R.string.reader_account_name), null));

            FendeLioController.instance.onReturnCheckCardResult(CardReadStatus.MSR, swipe("track1", "0123456789ABCDEF"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Please remove the card", ShadowToast.getTextOfLatestToast());
            Intent signature = shadowOf(main).getNextStartedActivity();
            assertEquals(SignatureReviewActivity.class.getName(), signature.getComponent().getClassName());

            SignatureReviewActivity review = Robolectric.buildActivity(SignatureReviewActivity.class, signature).setup().get();
            long now = SystemClock.uptimeMillis();
            review.signatureView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            review.signatureView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
            review.signatureView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 90, 50, 0));
            review.confirmButton.performClick();
            String sale = runSale(gateway, APPROVED);

            assertTrue(sale, sale.contains("<createTransactionRequest") && sale.contains("<amount>12.50</amount>")
                    && sale.contains("<trackData><track1>C00AFFFF9876543210E00001C2080123456789ABCDEF"
                    + "C90F9F33036028C89F3901905F30020201</track1></trackData>"));
            Intent next = shadowOf(review).getNextStartedActivity();
            assertEquals(PurchaseCompleteActivty.class.getName(), next.getComponent().getClassName());
            assertEquals("60012345678", ((AimResult) next.getSerializableExtra("MOBILE_RESULT")).transactionId);
        }
    }

    /** The reader's answer to a swipe: the KSN, the service code and one encrypted track. */
    static Hashtable swipe(String track, String encrypted) {
        Hashtable swipe = new Hashtable();
        swipe.put("ksn", "FFFF9876543210E00001");
        swipe.put("serviceCode", "201");
        swipe.put(track + "Length", String.valueOf(encrypted.length() / 2));
        swipe.put(track.equals("track1") ? "encTrack1" : "encTrack2", encrypted);
        return swipe;
    }

    @Test
    public void insertedChipIsChargedWithTheCardsEmvData() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            // sales up to 50.00 need no signature
            SessionState.getInstance().prefs.edit().putString("pref_skip_signature_amount", "50.00").commit();
            MainActivity main = chargeWithReader();
            String chip = "5F2A0208409F02060000000012509F260812345678ABCDEF01";
            FendeLioController.instance.onRequestOnlineProcess(chip);
            shadowOf(Looper.getMainLooper()).idle();

            String sale = runSale(gateway, APPROVED);
            assertTrue(sale, sale.contains("<amount>12.50</amount>") && sale.contains("<track1>" + chip + "</track1>"));
            assertEquals(PurchaseCompleteActivty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertNull(TransactionSession.cardData);
        }
    }

    @Test
    public void fallbackSwipeAfterAFailedChipIsSentAsAFallback() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            SessionState.getInstance().prefs.edit().putString("pref_skip_signature_amount", "50.00").commit();
            chargeWithReader();
            // the chip could not be read: the reader asks for the stripe only
            FendeLioController.instance.onWaitingForCard(CardEntryMode.SWIPE);
            assertEquals("Please swipe", ShadowToast.getTextOfLatestToast());
            FendeLioController.instance.onReturnCheckCardResult(CardReadStatus.MSR, swipe("track2", "0123456789ABCDEF"));
            shadowOf(Looper.getMainLooper()).idle();

            String sale = runSale(gateway, APPROVED);
            assertTrue(sale, sale.contains("C90F9F33036028C89F3901805F30020201</track1>"));
        }
    }

    @Test
    public void declinedSwipeShowsTheGatewaysReasonAndStaysOnTheCart() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            SessionState.getInstance().prefs.edit().putString("pref_skip_signature_amount", "50.00").commit();
            MainActivity main = chargeWithReader();
            FendeLioController.instance.onReturnCheckCardResult(CardReadStatus.MSR, swipe("track2", "0123456789ABCDEF"));
            shadowOf(Looper.getMainLooper()).idle();

            String sale = runSale(gateway, "<createTransactionResponse>" + LoopbackGateway.messages("Error", "E00027", "The transaction was unsuccessful.")
                    + "<transactionResponse><responseCode>2</responseCode><errors><error><errorCode>2</errorCode>"
                    + "<errorText>This transaction has been declined.</errorText></error></errors></transactionResponse>"
                    + "</createTransactionResponse>");
            assertTrue(sale, sale.contains("<track1>C00AFFFF9876543210E00001C2080123456789ABCDEF"));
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
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("Bluetooth reader is not paired. Please pair the reader and try again.",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertNull(FendeLioController.instance);
        }
    }

    @Test
    public void aReaderErrorAsksForTheCardAgainAndSendsNothing() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            chargeWithReader();
            FendeLioController.instance.onError(DeviceErrorCode.TIMEOUT, "");
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("Could not get card data, please try again", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            assertNull(FendeLioController.instance);
        }
    }

    @Test
    public void aBadSwipeSentOverTheReadersLinkIsAcknowledgedAndShown() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            chargeWithReader();
            // the reader's check-card answer as the wire carries it: tag 0x7B, part 1 of 1, status 3 (bad swipe)
            byte[] answer = new CommandFrame((byte) 0x7B, (byte) 0, new byte[] {1, 1, 3}).getBytes();
            shadowOf(BluetoothController.socket).getInputStreamFeeder().write(answer);
            for (int i = 0; i < 100 && !"Bad Swipe, please try again.".equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("Bad Swipe, please try again.", ShadowToast.getTextOfLatestToast());
            InputStream sent = shadowOf(BluetoothController.socket).getOutputStreamSink();
            byte[] written = new byte[sent.available()];
            sent.read(written);
            String ack = HexFormat.of().formatHex(new AckFrame((byte) 0x7B, (byte) 0).getBytes());
            assertTrue(HexFormat.of().formatHex(written), HexFormat.of().formatHex(written).endsWith(ack));
        }
    }

    @Test
    public void chipSaleDeclinedByTheReadersSessionShowsTheReason() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            chargeWithReader();
            // the session's outcome as the EMV reader's library reports it: its result receiver of type 1
            TransactionSession session = (TransactionSession) FendeLioController.listener;
            TransactionResult declined = new TransactionResult();
            declined.resultCodes.add(result.ResultCode.E00000);
            Bundle data = new Bundle();
            data.putSerializable("RESULT", declined);
            new AimResultReceiver(session, new Handler(Looper.getMainLooper()), 1).send(1, data);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("Transaction declined:" + result.ResultCode.E00000.getText(),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void chipSaleApprovedByTheReadersSessionOpensPurchaseComplete() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            MainActivity main = chargeWithReader();
            // the session's outcome as the EMV reader's library reports it: its result receiver of type 1
            TransactionSession session = (TransactionSession) FendeLioController.listener;
            TransactionResult approved = new TransactionResult();
            approved.responseCode = response.ResponseCode.APPROVED;
            approved.transactionId = "60099";
            Bundle data = new Bundle();
            data.putSerializable("RESULT", approved);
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
            chargeWithReader();
            new ListenerTask(FendeLioController.instance, 0).run();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("Bluetooth scan stopped", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }
}
