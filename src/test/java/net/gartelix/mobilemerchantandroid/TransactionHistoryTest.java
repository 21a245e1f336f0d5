package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.cart.SessionState;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import app.orderui.TransactionAdapter;
import net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment;
import net.gartelix.mobilemerchantandroid.settings.ReaderSelectionActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import result.ResultCode;
import transaction.ItemView;

@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryTest {

    private static String transaction(String id, String status, String amount) {
        // All rows share one submit time, so nothing in these tests depends on date ordering; only
        // id, status and amount vary.
        return "<transaction><transId>" + id + "</transId><submitTimeUTC>2026-12-13T18:30:00Z</submitTimeUTC>"
                + "<transactionStatus>" + status + "</transactionStatus><settleAmount>" + amount + "</settleAmount></transaction>";
    }

    /** Logs in, opens the history and answers its unsettled list request with a captured and a voided sale. */
    private static TransactionHistoryActivity openHistory(LoopbackGateway gateway) {
        LoginTest.startApp();
        LoginTest.logIn("merchant1", "secret");
        TransactionHistoryActivity history = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // On setup the history screen first asks for the unsettled list; the settled and cash
        // requests come after it.
        assertEquals("EXTRA_TYPE_UNSETTLED_TRANSACTION", service.getStringExtra("TYPE"));
        // The reply is queued before the service runs, because the service sends its request
        // during runService and reads the queued answer.
        gateway.reply("<getUnsettledTransactionListResponse>" + LoopbackGateway.messages("Ok", "I00001", "Successful.")
                + "<transactions>" + transaction("6001", "capturedPendingSettlement", "12.50")
                + transaction("6002", "voided", "3.00") + "</transactions></getUnsettledTransactionListResponse>");
        LoginTest.runService(service);
        return history;
    }

    @Test
    public void historyListsTheUnsettledTransactionsByStatus() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            TransactionHistoryActivity history = openHistory(gateway);

            assertTrue(gateway.requests.get(gateway.requests.size() - 1).contains("<getUnsettledTransactionListRequest"));
            // Both unsettled sales land in approvedItems, but only the voided one also lands in
            // pendingItems, as the later voided-only reply shows.
            assertEquals(2, SessionState.getInstance().approvedItems.size());
            assertEquals(1, SessionState.getInstance().pendingItems.size());
            assertEquals(2, history.approvedFragment.listView.getAdapter().getCount());
        }
    }

    @Test
    public void settledBatchesFillTheSettledPageAndThenTheCashListIsFetched() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            openHistory(gateway);
            Intent settled = LoginTest.nextService("EXTRA_TYPE_SETTLED_TRANSACTION_LIST");
            // Two replies, answered in request order: first the batch list, then the transaction
            // list for batch b1.
            gateway.reply("<getSettledBatchListResponse>" + LoopbackGateway.messages("Ok", "I00001", "Successful.")
                    + "<batchList><batch><batchId>b1</batchId><settlementState>settledSuccessfully</settlementState></batch>"
                    + "</batchList></getSettledBatchListResponse>");
            gateway.reply("<getTransactionListResponse>" + LoopbackGateway.messages("Ok", "I00001", "Successful.")
                    + "<transactions>" + transaction("5001", "settledSuccessfully", "20.00")
                    + transaction("5002", "settledSuccessfully", "7.25") + "</transactions></getTransactionListResponse>");
            LoginTest.runService(settled);

            // The last request must name the batch from the first reply, proving the list is
            // fetched per batch.
            assertTrue(gateway.requests.get(gateway.requests.size() - 1).contains("<batchId>b1</batchId>"));
            // Both settled rows of batch b1 land in declinedItems.
            assertEquals(2, SessionState.getInstance().declinedItems.size());
            assertEquals("EXTRA_TYPE_CASH_TRANSACTION_LIST",
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("TYPE"));
        }
    }

    @Test
    public void tappedTransactionOpensItsDetailsAndIsFetchedAgainOnTheWayBack() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            TransactionHistoryActivity history = openHistory(gateway);
            // Drains the pending cash list request so the next started service is the one started
            // by the tap.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
                // the cash list request of the history screen is not answered here
            }
            android.widget.ListView list = history.approvedFragment.listView;
            // Position 0 is 6001, the first row of the unsettled reply.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals("6001", service.getStringExtra("EXTRA_TRANSACTION_ID"));
            gateway.reply("<getTransactionDetailsResponse>" + LoopbackGateway.messages("Ok", "I00001", "Successful.")
                    + transaction("6001", "capturedPendingSettlement", "12.50").replace("</transaction>",
                    "<lineItems><lineItem><name>Lamp</name><quantity>1</quantity><unitPrice>11.50</unitPrice></lineItem>"
                    + "</lineItems><tax><amount>1.00</amount></tax></transaction>") + "</getTransactionDetailsResponse>");
            LoginTest.runService(service);

            assertTrue(gateway.requests.get(gateway.requests.size() - 1).contains("<transId>6001</transId>"));
            Intent next = shadowOf(history).getNextStartedActivity();
            assertEquals(TransactionDetailsActivity.class.getName(), next.getComponent().getClassName());
            TransactionDetailsActivity shown = Robolectric.buildActivity(TransactionDetailsActivity.class, next).setup().get();
            TransactionAdapter receipt = (TransactionAdapter) ((TransactionDetailsFragment) shown.u.b()
                    .B(R.id.receipt_fragment)).detailsList.getAdapter();
            // The figures agree: 1 × 11.50 subtotal plus 1.00 tax is the 12.50 paid, so the
            // expected tip is $0.00.
            assertEquals("$12.50", receipt.amountPaid);
            assertEquals("$1.00", receipt.tax);
            assertEquals("$11.50", receipt.subtotal);
            assertEquals("$0.00", receipt.tipAmount);

            // voided there: back in the history the lists are fetched again, and a pull fetches them too
            shadowOf(history).receiveResult(next, android.app.Activity.RESULT_CANCELED, null);
            gateway.reply("<getUnsettledTransactionListResponse>" + LoopbackGateway.messages("Ok", "I00001", "Successful.")
                    + "<transactions>" + transaction("6001", "voided", "12.50") + "</transactions></getUnsettledTransactionListResponse>");
            // Returning to the history must start a fresh unsettled request; the voided 6001 then
            // shows in pendingItems.
            LoginTest.runService(LoginTest.nextService("EXTRA_TYPE_UNSETTLED_TRANSACTION"));
            assertEquals("6001", ((ItemView) SessionState.getInstance().pendingItems.get(0)).transactionId);
            history.approvedFragment.refreshListener.j();
            // The pull must start one more unsettled request.
            LoginTest.nextService("EXTRA_TYPE_UNSETTLED_TRANSACTION");
        }
    }

    @Test
    public void lastTransactionPageShowsTheKeyedSaleAndTheSaleLeavesTheTaxRate() throws Exception {
        LoginTest.startApp();
        CreditCardInfoActivity card = CardEntryTest.openCardScreen();
        SessionState.getInstance().setAmount(new BigDecimal("8.25")); // the tax rate, as the settings set it
        SaleTest.typeCardAndCharge(card.creditCardFragment);
        SaleTest.signAndCharge(shadowOf(card).getNextStartedActivity());

        TransactionHistoryActivity history = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        ReaderSelectionActivityTest.texts(history.viewPager, texts);
        // The trailing newline lets the check below match whole lines.
        String page = String.join("\n", texts) + "\n";
        assertTrue(page, page.contains("Transaction ID: 60012345678\nAmount: $12.50\n"));
        // The sale must leave the rate set above unchanged.
        assertEquals(new BigDecimal("8.25"), SessionState.getInstance().settings.taxRate);
    }

    @Test
    public void searchForAnIdTheGatewayDoesNotKnowShowsTheAppsMessage() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            TransactionHistoryActivity history = openHistory(gateway);
            // Consumes the screen the login started, so the final null check sees only what the
            // search starts.
            assertEquals(TutorialActivity.class.getName(), LoginTest.nextScreen(history)); // the login's
            history.searchEdit.setText("999");
            history.searchButton.performClick();
            gateway.reply("<getTransactionDetailsResponse>" + LoopbackGateway.messages("Error", "E00040",
                    "The record cannot be found.") + "</getTransactionDetailsResponse>");
            LoginTest.runService(LoginTest.nextService("EXTRA_TYPE_GET_TRANSACTION_DETAILS"));

            // The alert shows the app's own message, not the gateway's "record cannot be found"
            // text.
            assertEquals(ResultCode.E00000.getText(), RefundVoidTest.alertText());
            // A failed lookup opens no details screen.
            assertNull(LoginTest.nextScreen(history));
        }
    }
}
