package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import aim.AimRequest;
import aim.AimResult;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.cart.ui.CreditCardFragment;
import card.CardDetails;
import net.gartelix.mobilemerchantandroid.receipts.PrinterSearchActivity;
import payment.TransactionType;
import report.DetailRequest;
import report.DetailRequestType;
import reporting.DetailData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    /** Screens that the app opens only after a merchant login, started by screensOpenedAfterALoginInflateAndRunTheirLifecycle. */
    private static final List<String> NEED_LOGIN = Arrays.asList(
            "AddItemsInstructionActivity", "CategoriesListActivity", "DepartmentsListActivity", "SaleItemListActivity",
            "TaxListActivity", "ExportCatalogActivity", "FixImportErrorsActivity", "BulkUploadActivity", "OTAUpdateActivity",
            "QuickChipActivity", "QuickChipSignatureReviewActivity", "QuickChipSignatureReviewActivity2",
            // its setup chain reads AppController.skuConfig, which only the merchant login sets
            "PriraVioActivity");

    /**
     * Screens started with their opener's extras by screensOpenedWithCallerStateInflateAndRunTheirLifecycle;
     * settings.ReaderSelectionActivityTest starts the reader list with its extras.
     */
    private static final List<String> OPENED_WITH_CALLER_STATE = Arrays.asList(
            "ReaderSelectionActivity", "PrinterSearchActivity", "TransactionDetailsActivity", "SignatureReviewActivity", "PurchaseCompleteActivty");

    @Test
    public void everyDeclaredScreenInflatesAndRunsItsLifecycle() throws Exception {
        LoginTest.startApp();
        // Every activity declared in the app's manifest.
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo screen : screens) {
            // The lists hold simple names, so a screen is skipped by the text after the last dot
            // of its class name.
            String simpleName = screen.name.substring(screen.name.lastIndexOf('.') + 1);
            // Screens on either list are started by the other two tests, with what they need.
            if (NEED_LOGIN.contains(simpleName) || OPENED_WITH_CALLER_STATE.contains(simpleName)) {
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(screen.name).asSubclass(Activity.class);
                // Runs the full lifecycle from create to destroy. Failures are collected rather
                // than thrown, so one run lists every failing screen.
                Robolectric.buildActivity(type).setup().pause().stop().destroy();
            } catch (Throwable t) {
                failed.add(screen.name + ": " + t);
            }
        }
        // A floor on the screen count, so an empty or short manifest read cannot pass with nothing
        // started.
        assertTrue(screens.length > 40);
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    /** The screens above that need the extras or session state their opener prepares, opened as the app opens them. */
    @Test
    public void screensOpenedWithCallerStateInflateAndRunTheirLifecycle() throws Exception {
        LoginTest.startApp();
        android.content.Context context = RuntimeEnvironment.getApplication();
        List<String> failed = new ArrayList<>();

        // PrinterCategoriesActivity.onClick, Bluetooth row: request code 101.
        Intent printerSearch = new Intent(context, PrinterSearchActivity.class);
        printerSearch.putExtra("bundle_key_interface", new String[]{"BT:"});
        start(PrinterSearchActivity.class, printerSearch, failed);

        // DetailReportResultRunnable: the getTransactionDetails reply and its transaction id, request code 678.
        DetailRequest detailsRequest = new DetailRequest();
        detailsRequest.type = DetailRequestType.GET_TRANSACTION_DETAILS;
        DetailData detailData = (DetailData) detailsRequest.createResult(
                "<getTransactionDetailsResponse xmlns=\"AnetApi/xml/v1/schema/AnetApiSchema.xsd\">"
                + LoopbackGateway.messages("Ok", "I00001", "Successful.")
                + "<transaction><transId>60012345678</transId><submitTimeUTC>2026-12-13T18:30:00Z</submitTimeUTC>"
                + "<transactionStatus>capturedPendingSettlement</transactionStatus><authCode>ABC123</authCode>"
                + "<authAmount>12.50</authAmount><settleAmount>12.50</settleAmount>"
                + "<order><invoiceNumber>INV-1</invoiceNumber><description>Sale</description></order></transaction>"
                + "</getTransactionDetailsResponse>");
        Intent details = new Intent(context, TransactionDetailsActivity.class);
        details.putExtra("EXTRA_REPORTING_RESULT", detailData);
        // An empty id is used when the reply gave no transaction data.
        details.putExtra("EXTRA_TRANSACTION_ID", detailData.data != null ? detailData.data.transactionId : "");
        start(TransactionDetailsActivity.class, details, failed);

        // CreditCardInfoActivity / PaymentClickListener: the keyed card goes into the session, then request code 0.
        SessionState session = SessionState.getInstance();
        // The signature screen is opened with a bare intent, so the keyed card must already be in
        // the session.
        session.cardDetails = CardDetails.newInstance();
        session.updateCardNumber("4111111111111111");
        session.cardDetails.cardholderName = "Test Holder";
        session.cardDetails.maskedNumber = CreditCardFragment.maskCardNumber("4111111111111111");
        start(SignatureReviewActivity.class, new Intent(context, SignatureReviewActivity.class), failed);

        // PurchaseResultRunnable: the approved createTransaction reply, FLAG_ACTIVITY_CLEAR_TOP.
        AimRequest purchase = new AimRequest();
        purchase.transactionType = TransactionType.AUTH_CAPTURE;
        purchase.cardDetails = session.cardDetails;
        AimResult result = (AimResult) purchase.createResult(ReaderSaleTest.APPROVED);
        Intent complete = new Intent(context, PurchaseCompleteActivty.class);
        complete.putExtra("MOBILE_RESULT", result);
        complete.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start(PurchaseCompleteActivty.class, complete, failed);

        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    /** The screens that need a merchant login, opened after one through the login screen and a gateway on this machine. */
    @Test
    public void screensOpenedAfterALoginInflateAndRunTheirLifecycle() throws Exception {
        LoginTest.startApp();
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            LoginTest.logIn("merchant1", "secret");
            int started = 0;
            for (ActivityInfo screen : screens) {
                // Matched by simple name, the same way the first test skips these screens.
                if (NEED_LOGIN.contains(screen.name.substring(screen.name.lastIndexOf('.') + 1))) {
                    Class<? extends Activity> type = Class.forName(screen.name).asSubclass(Activity.class);
                    start(type, new Intent(RuntimeEnvironment.getApplication(), type), failed);
                    started++;
                }
            }
            // Every NEED_LOGIN name must match a declared screen, so a renamed or removed one
            // fails here instead of being skipped.
            assertEquals(NEED_LOGIN.size(), started);
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    /**
     * Runs the full lifecycle. A failure is recorded as the simple name and its stack trace
     * instead of ending the test.
     */
    private static void start(Class<? extends Activity> type, Intent intent, List<String> failed) {
        try {
            Robolectric.buildActivity(type, intent).setup().pause().stop().destroy();
        } catch (Throwable t) {
            java.io.StringWriter trace = new java.io.StringWriter();
            t.printStackTrace(new java.io.PrintWriter(trace));
            failed.add(type.getSimpleName() + ": " + trace);
        }
    }
}
