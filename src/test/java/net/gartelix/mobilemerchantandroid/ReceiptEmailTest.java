package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aim.AimRequest;
import aim.AimResult;
import android.content.Intent;
import android.os.Looper;
import net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import payment.TransactionType;

/**
 * Emailing a receipt, both from the purchase-complete screen and from the transaction details;
 * every request goes through the loopback gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptEmailTest {

    @Before
    public void prepare() {
        LoginTest.startApp();
    }

    /** The receipt screen as the sale opens it, for the approved transaction 60012345678. */
    static PurchaseCompleteActivty openReceipt(LoopbackGateway gateway) {
        // The login runs through this gateway, so its later requests include the email request.
        RefundVoidTest.logIn(gateway);
        return showReceipt();
    }

    /**
     * No login here, so a test can log in with its own merchant details first.
     */
    static PurchaseCompleteActivty showReceipt() {
        AimRequest purchase = new AimRequest();
        purchase.transactionType = TransactionType.AUTH_CAPTURE;
        // Parsed from the gateway's reply. The transId 60012345678 is the one the email request
        // must carry.
        AimResult result = (AimResult) purchase.createResult("<createTransactionResponse>" + RefundVoidTest.OK
                + "<transactionResponse><responseCode>1</responseCode><transId>60012345678</transId>"
                + "</transactionResponse></createTransactionResponse>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseCompleteActivty.class);
        intent.putExtra("MOBILE_RESULT", result);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PurchaseCompleteActivty receipt = Robolectric.buildActivity(PurchaseCompleteActivty.class, intent).setup().get();
        // Idled so the screen's start-up work is done before the test types or taps.
        shadowOf(Looper.getMainLooper()).idle();
        return receipt;
    }

    @Test
    public void receiptOfASaleIsEmailedToTheTypedAddress() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            PurchaseCompleteActivty receipt = openReceipt(gateway);
            receipt.emailField.setText("buyer@example.com");
            receipt.findViewById(R.id.btn_purchase_complete_email).performClick();
            // The tap only starts a service. The test runs it, so the gateway sees the request
            // only after runService.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals("EXTRA_TYPE_EMAIL_TRANSACTION_RECEIPT", service.getStringExtra("TYPE"));
            LoginTest.runService(service);

            String sent = gateway.requests.get(gateway.requests.size() - 1);
            assertTrue(sent, sent.contains("<sendCustomerTransactionReceiptRequest")
                    && sent.contains("<transId>60012345678</transId>") && sent.contains("<customerEmail>buyer@example.com</customerEmail>"));
            assertEquals(receipt.getString(R.string.msgtransactionsuccessemail), RefundVoidTest.alertText());
        }
    }

    @Test
    public void emailRefusedForAnExpiredSessionShowsTheReason() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            PurchaseCompleteActivty receipt = openReceipt(gateway);
            receipt.emailField.setText("buyer@example.com");
            receipt.findViewById(R.id.btn_purchase_complete_email).performClick();
            // Queued after the tap but before the service runs, which is when the gateway is
            // asked.
            gateway.reply("<sendCustomerTransactionReceiptResponse>" + LoopbackGateway.messages("Error", "E00007",
                    "User authentication failed.") + "</sendCustomerTransactionReceiptResponse>");
            LoginTest.runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

            assertEquals(result.ResultCode.E00007.getText(), RefundVoidTest.alertText());
        }
    }

    @Test
    public void blankAddressIsAskedForAndNothingIsSent() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            PurchaseCompleteActivty receipt = openReceipt(gateway);
            // The address field is left blank.
            receipt.findViewById(R.id.btn_purchase_complete_email).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // Blank is caught on the screen and never reaches the gateway.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            assertEquals(receipt.getString(R.string.enteremailaddress), RefundVoidTest.alertText());
        }
    }

    @Test
    public void transactionShownInTheDetailsIsEmailedUnderItsId() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            // Transaction 6001, in status capturedPendingSettlement.
            TransactionDetailsFragment details = RefundVoidTest.openDetails(gateway, "capturedPendingSettlement");
            // On this screen the address goes into amountInput, and closeButton sends it.
            details.amountInput.setText("buyer@example.com");
            details.closeButton.performClick();
            LoginTest.runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

            String sent = gateway.requests.get(gateway.requests.size() - 1);
            assertTrue(sent, sent.contains("<transId>6001</transId>") && sent.contains("<customerEmail>buyer@example.com</customerEmail>"));
            assertEquals(details.F().getString(R.string.email_receipt_success), RefundVoidTest.alertText());
        }
    }

    @Test
    public void storeAddressEditedInTheMerchantInfoHeadsTheEmailedReceipt() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            // Queued before logIn, so this login returns the merchant's contact details.
            gateway.reply("<mobileDeviceLoginResponse>" + RefundVoidTest.OK + "<sessionToken>token-1</sessionToken>"
                    + "<merchantContact><merchantName>Corner Shop</merchantName><merchantAddress>1 Main St</merchantAddress>"
                    + "<merchantCity>Springfield</merchantCity><merchantState>IL</merchantState><merchantZip>62701</merchantZip>"
                    + "</merchantContact></mobileDeviceLoginResponse>");
            LoginTest.logIn("merchant2", "secret");
            org.robolectric.android.controller.ActivityController<MerchantInfoActivity> info =
                    Robolectric.buildActivity(MerchantInfoActivity.class).setup();
            assertEquals("1 Main St", info.get().streetField.getText().toString());
            info.get().streetField.setText("2 High St");
            info.get().saveButton.performClick();
            // The info screen is left before the receipt opens.
            info.pause().stop();

            PurchaseCompleteActivty receipt = showReceipt();
            receipt.emailField.setText("buyer@example.com");
            receipt.findViewById(R.id.btn_purchase_complete_email).performClick();
            LoginTest.runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            String sent = gateway.requests.get(gateway.requests.size() - 1);
            // The receipt heading reaches the request XML-escaped: street, two <br/> tags, then
            // "City, ST Zip".
            assertTrue(sent, sent.contains("<settingValue>2 High St&lt;br/&gt;&lt;br/&gt;Springfield, IL 62701"));
        }
    }
}
