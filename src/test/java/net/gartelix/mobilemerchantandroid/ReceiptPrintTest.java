package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import com.epson.epos2.printer.Printer;
import java.time.Duration;
import aim.AimRequest;
import aim.AimResult;
import app.callbacks.AppController;
import app.cart.SessionState;
import payment.TransactionType;
import net.gartelix.mobilemerchantandroid.receipts.PrinterCategoriesActivity;
import net.gartelix.mobilemerchantandroid.receipts.PrinterSearchActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiptPrintTest {

    /** The receipt printer that the printer search finds on this machine. */
    static final String EPSON = "TM-m30 Epson=BT:00:01:90:AA:BB:CC";

    @Before
    public void prepare() {
        LoginTest.startApp();
        AppController.clearCart(RuntimeEnvironment.getApplication(), false);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        System.setProperty("epos2.printers", EPSON);
        Printer.printed.clear();
    }

    @After
    public void forget() {
        System.clearProperty("epos2.printers");
    }

    /** The printer screen's USB row: the search finds the printer, the user checks it and taps Select. */
    static PrinterCategoriesActivity choosePrinter() {
        ActivityController<PrinterCategoriesActivity> categories = Robolectric.buildActivity(PrinterCategoriesActivity.class).setup();
        categories.get().usbLayout.performClick();
        Intent search = shadowOf(categories.get()).getNextStartedActivity();
        assertEquals(PrinterSearchActivity.class.getName(), search.getComponent().getClassName());
        ActivityController<PrinterSearchActivity> searchScreen = Robolectric.buildActivity(PrinterSearchActivity.class, search).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PrinterSearchActivity list = searchScreen.get();
        assertEquals(1, list.printerList.getChildCount());
        assertEquals("00:01:90:AA:BB:CC\nBT:00:01:90:AA:BB:CC", ((RadioButton) list.printerList.getChildAt(0)).getText().toString());
        ((RadioButton) list.printerList.getChildAt(0)).setChecked(true);
        list.selectButton.performClick();

        assertTrue(list.isFinishing());
        searchScreen.pause().stop().destroy();
        shadowOf(categories.get()).receiveResult(search, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return categories.get();
    }

    @Test
    public void aPrinterFoundByTheSearchIsSavedAndShownAsConnected() {
        PrinterCategoriesActivity categories = choosePrinter();

        assertEquals("TM-m30 Epson | Connected", categories.usbStatus.getText().toString());
        assertEquals("BT:00:01:90:AA:BB:CC", SessionState.getInstance().getSelectedPrinter().target);
        // Opened again, the printer screen reads the saved printer back.
        PrinterCategoriesActivity again = Robolectric.buildActivity(PrinterCategoriesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TM-m30 Epson | Connected", again.usbStatus.getText().toString());
    }

    @Test
    public void selectWithNoPrinterCheckedAsksForOne() {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), PrinterSearchActivity.class);
        search.putExtra("bundle_key_interface", new String[]{"USB:"});
        PrinterSearchActivity list = Robolectric.buildActivity(PrinterSearchActivity.class, search).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list.selectButton.setEnabled(true);
        list.selectButton.performClick();

        assertEquals("Please select the printer", ShadowToast.getTextOfLatestToast());
        assertEquals(null, SessionState.getInstance().getSelectedPrinter());
    }

    @Test
    public void thePurchaseReceiptIsPrintedOnTheChosenPrinter() {
        choosePrinter();
        CartTest.addItem(CartTest.openMain(), "Coffee beans", "12.50");
        AimRequest purchase = new AimRequest();
        purchase.transactionType = TransactionType.AUTH_CAPTURE;
        AimResult result = (AimResult) purchase.createResult(ReaderSaleTest.APPROVED);
        Intent complete = new Intent(RuntimeEnvironment.getApplication(), PurchaseCompleteActivty.class);
        complete.putExtra("MOBILE_RESULT", result);
        complete.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Robolectric.buildActivity(PurchaseCompleteActivty.class, complete).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertTrue(Printer.printed.toString(), Printer.printed.size() >= 1);
        String receipt = Printer.printed.get(0);
        assertTrue(receipt, receipt.contains("Transaction ID: 60012345678") && receipt.contains("Coffee beans")
                && receipt.contains("$12.50") && receipt.contains("CUSTOMER COPY") && receipt.contains("ABC123"));
    }
}
