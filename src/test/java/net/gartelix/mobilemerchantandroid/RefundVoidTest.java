package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import app.callbacks.AppController;
import net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import report.DetailRequest;
import report.DetailRequestType;
import reporting.DetailData;

@RunWith(RobolectricTestRunner.class)
public class RefundVoidTest {

    /**
     * The gateway's success message block, built once and put into every approved reply in this
     * file.
     */
    static final String OK = LoopbackGateway.messages("Ok", "I00001", "Successful.");

    @Before
    public void prepare() {
        // Each test begins from the app state that LoginTest.startApp sets up.
        LoginTest.startApp();
    }

    /**
     * A getTransactionDetails reply for transaction 6001 of 12.50 on card XXXX1111. The status is
     * what the tests vary: capturedPendingSettlement leads to a void and settledSuccessfully to a
     * refund.
     */
    static String detailsReply(String status) {
        return "<getTransactionDetailsResponse>" + OK + "<transaction><transId>6001</transId>"
                + "<submitTimeUTC>2026-12-13T18:30:00Z</submitTimeUTC><transactionStatus>" + status
                + "</transactionStatus><authAmount>12.50</authAmount><settleAmount>12.50</settleAmount>"
                + "<payment><creditCard><cardNumber>XXXX1111</cardNumber><expirationDate>XXXX</expirationDate>"
                + "</creditCard></payment></transaction></getTransactionDetailsResponse>";
    }

    /** Logs in through the login screen as a user who may void and refund, with session token-1. */
    static void logIn(LoopbackGateway gateway) {
        // The reply is queued before the login runs because the login request takes the next
        // queued reply.
        gateway.reply("<mobileDeviceLoginResponse>" + OK + "<sessionToken>token-1</sessionToken>"
                + "<merchantContact><merchantName>Corner Shop</merchantName></merchantContact><userPermissions>"
                + "<permission><permissionName>Submit_Update</permissionName></permission>"
                + "<permission><permissionName>Submit_Refund</permissionName></permission>"
                + "</userPermissions></mobileDeviceLoginResponse>");
        LoginTest.logIn("merchant1", "secret");
    }

    /** Logs in and opens the details of transaction 6001 as the history does. */
    static TransactionDetailsFragment openDetails(LoopbackGateway gateway, String status) {
        logIn(gateway);
        // The reply is parsed through the same detail request the history uses, so the screen gets
        // a DetailData like the one the report produces.
        DetailRequest request = new DetailRequest();
        request.type = DetailRequestType.GET_TRANSACTION_DETAILS;
        DetailData details = (DetailData) request.createResult(detailsReply(status));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionDetailsActivity.class);
        intent.putExtra("EXTRA_REPORTING_RESULT", details);
        // The screen receives the transaction id as its own extra, besides the id inside the
        // result.
        intent.putExtra("EXTRA_TRANSACTION_ID", details.data.transactionId);
        TransactionDetailsActivity activity = Robolectric.buildActivity(TransactionDetailsActivity.class, intent).setup().get();
        // Runs the work posted during setup, so the details fragment exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return (TransactionDetailsFragment) activity.u.b().B(R.id.receipt_fragment);
    }

    /**
     * Clicks one of the DialogInterface.BUTTON_ constants on the most recently shown AlertDialog,
     * then runs whatever the click posted.
     */
    static void press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The message of the most recently shown AlertDialog, as plain text.
     */
    static String alertText() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void confirmedVoidIsSentAndTheScreenShowsTheTransactionVoided() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            TransactionDetailsFragment details = openDetails(gateway, "capturedPendingSettlement");
            assertEquals(View.VISIBLE, details.actionButton.getVisibility());
            details.actionButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The positive button confirms the void in the dialog the action button opened.
            press(DialogInterface.BUTTON_POSITIVE);

            // The void is started as a service, and the test runs it by hand so the gateway reply
            // can be queued first.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals("EXTRA_TYPE_PROCESS_AIM_REFUND_VOID", service.getStringExtra("TYPE"));
            gateway.reply("<createTransactionResponse>" + OK + "<transactionResponse><responseCode>1</responseCode>"
                    + "<transId>6001</transId></transactionResponse></createTransactionResponse>");
            LoginTest.runService(service);
            // The newest request is the void, since the login request came earlier.
            String sent = gateway.requests.get(gateway.requests.size() - 1);
            assertTrue(sent, sent.contains("<transactionType>voidTransaction</transactionType>")
                    && sent.contains("<refTransId>6001</refTransId>") && sent.contains("<sessionToken>token-1</sessionToken>"));

            // the screen fetches the transaction again and shows its new state
            Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals("6001", refresh.getStringExtra("EXTRA_TRANSACTION_ID"));
            // The refresh service returns the transaction as voided.
            gateway.reply(detailsReply("voided"));
            LoginTest.runService(refresh);
            // The neutral button closes the dialog shown after the refresh, and the screen is
            // checked after that.
            press(DialogInterface.BUTTON_NEUTRAL);
            assertEquals("Voided", details.statusView.getText().toString());
            // A voided transaction offers no further action, so the button is hidden but keeps its
            // space.
            assertEquals(View.INVISIBLE, details.actionButton.getVisibility());
        }
    }

    @Test
    public void settledSaleIsRefundedToItsCard() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            TransactionDetailsFragment details = openDetails(gateway, "settledSuccessfully");
            details.actionButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            press(DialogInterface.BUTTON_POSITIVE);

            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // A settled transaction is refunded as a CREDIT rather than voided.
            assertEquals("CREDIT", service.getStringExtra("EXTRA_AIM_TRANSACTION_TYPE"));
            gateway.reply("<createTransactionResponse>" + OK + "<transactionResponse><responseCode>1</responseCode>"
                    + "<transId>6009</transId></transactionResponse></createTransactionResponse>");
            LoginTest.runService(service);
            // The refund reuses the 12.50 and the masked card XXXX1111 from the details reply, and
            // refers back to 6001.
            String sent = gateway.requests.get(gateway.requests.size() - 1);
            assertTrue(sent, sent.contains("<transactionType>refundTransaction</transactionType>")
                    && sent.contains("<amount>12.50</amount>") && sent.contains("<cardNumber>XXXX1111</cardNumber>")
                    && sent.contains("<refTransId>6001</refTransId>"));
            // After a refund, the details refresh is started for the new transaction 6009, not for
            // 6001.
            assertEquals("6009", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                    .getStringExtra("EXTRA_TRANSACTION_ID"));
        }
    }

    @Test
    public void declinedVoidShowsTheGatewaysReason() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            TransactionDetailsFragment details = openDetails(gateway, "capturedPendingSettlement");
            details.actionButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            press(DialogInterface.BUTTON_POSITIVE);
            // In a decline, the message block carries a general error, but the alert must show the
            // transaction's own errorText.
            gateway.reply("<createTransactionResponse>" + LoopbackGateway.messages("Error", "E00027", "The transaction was unsuccessful.")
                    + "<transactionResponse><responseCode>3</responseCode><errors><error><errorCode>16</errorCode>"
                    + "<errorText>The transaction cannot be found.</errorText></error></errors></transactionResponse>"
                    + "</createTransactionResponse>");
            LoginTest.runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

            assertEquals("The transaction cannot be found.", alertText());
            // A declined void starts no details refresh.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        }
    }

    @Test
    public void creditRefundWithoutCardNumberSendsNothing() {
        // A CREDIT refund with a null card number must start no service at all.
        AppController.processRefund(Robolectric.buildActivity(LoginActivity.class).setup().get(), "CREDIT", "6001", "12.5",
                null, new app.callbacks.ResultDispatcher(0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
