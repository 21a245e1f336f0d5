package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import com.epson.epos2.printer.Printer;
import java.time.Duration;
import java.util.function.BooleanSupplier;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import printers.ReceiptPrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartRunner.LinkedDevice.class, StartRunner.Link.class})
public class ReceiptPrintTest {

    /** The receipt printer that the printer search finds on this machine. */
    static final String EPSON = "TM-m30=BT:00:01:90:AA:BB:CC";

    @Before
    public void prepare() {
        LoginTest.startApp();
        // Cleared so items from earlier tests do not appear on the receipt.
        AppController.clearCart(RuntimeEnvironment.getApplication(), false);
        // AsyncTasks run inline on the calling thread, so searches and prints finish within the
        // looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        System.setProperty("epos2.printers", EPSON);
        // The printed list is static, so it is emptied for each test.
        Printer.printed.clear();
    }

    @After
    public void forget() {
        // Cleared so other test classes find no printer.
        System.clearProperty("epos2.printers");
    }

    /** The printer screen's USB (or Bluetooth) row: the search finds the printer, the user checks it and taps Select. */
    static PrinterCategoriesActivity choosePrinter(boolean bluetooth) {
        ActivityController<PrinterCategoriesActivity> categories = Robolectric.buildActivity(PrinterCategoriesActivity.class).setup();
        (bluetooth ? categories.get().bluetoothLayout : categories.get().usbLayout).performClick();
        Intent search = shadowOf(categories.get()).getNextStartedActivity();
        assertEquals(PrinterSearchActivity.class.getName(), search.getComponent().getClassName());
        ActivityController<PrinterSearchActivity> searchScreen = Robolectric.buildActivity(PrinterSearchActivity.class, search).setup();
        // One second of looper time lets the search post what it found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PrinterSearchActivity list = searchScreen.get();
        assertEquals(1, list.printerList.getChildCount());
        assertEquals(bluetooth ? "TSP143 BT\nBT:00:0B:CE:00:00:01" : "00:01:90:AA:BB:CC\nBT:00:01:90:AA:BB:CC",
                ((RadioButton) list.printerList.getChildAt(0)).getText().toString());
        ((RadioButton) list.printerList.getChildAt(0)).setChecked(true);
        list.selectButton.performClick();

        assertTrue(list.isFinishing());
        searchScreen.pause().stop().destroy();
        // The search's result is handed back to the categories screen by hand, as the system would
        // on return.
        shadowOf(categories.get()).receiveResult(search, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return categories.get();
    }

    @Test
    public void aPrinterFoundByTheSearchIsSavedAndShownAsConnected() {
        PrinterCategoriesActivity categories = choosePrinter(false);

        assertEquals("Epson TM-m30 | Connected", categories.usbStatus.getText().toString());
        // Only the BT: target is saved, not the model name.
        assertEquals("BT:00:01:90:AA:BB:CC", SessionState.getInstance().getSelectedPrinter().target);
        // Opened again, the printer screen reads the saved printer back.
        PrinterCategoriesActivity again = Robolectric.buildActivity(PrinterCategoriesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Epson TM-m30 | Connected", again.usbStatus.getText().toString());
    }

    @Test
    public void selectWithNoPrinterCheckedAsksForOne() {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), PrinterSearchActivity.class);
        search.putExtra("bundle_key_interface", new String[]{"USB:"});
        PrinterSearchActivity list = Robolectric.buildActivity(PrinterSearchActivity.class, search).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Enabled by hand, so the click reaches the no-selection check whatever the search found.
        list.selectButton.setEnabled(true);
        list.selectButton.performClick();

        assertEquals("Please select the printer", ShadowToast.getTextOfLatestToast());
        assertEquals(null, SessionState.getInstance().getSelectedPrinter());
    }

    /** A sale of coffee beans, approved: the purchase-complete screen opens and prints on its own. */
    static void completePurchase() {
        // This item must appear on the printed receipt.
        CartTest.addItem(CartTest.openMain(), "Coffee beans", "12.50");
        AimRequest purchase = new AimRequest();
        purchase.transactionType = TransactionType.AUTH_CAPTURE;
        AimResult result = (AimResult) purchase.createResult(ReaderSaleTest.APPROVED);
        Intent complete = new Intent(RuntimeEnvironment.getApplication(), PurchaseCompleteActivty.class);
        complete.putExtra("MOBILE_RESULT", result);
        complete.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only setup is called, because the screen starts printing by itself.
        Robolectric.buildActivity(PurchaseCompleteActivty.class, complete).setup();
    }

    /** Lets the app run, the print threads included, until done holds or ten seconds passed. */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds. Each one moves the main looper 400 ms and sleeps 100 ms for the print
        // threads, and the caller checks the outcome afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            Thread.sleep(100);
        }
    }

    @Test
    public void thePurchaseReceiptIsPrintedOnTheChosenPrinter() {
        choosePrinter(false);
        completePurchase();
        // With AsyncTasks inline, 400 ms of looper time covers the USB print.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // At least one print is required, because a merchant copy may follow the customer copy.
        assertTrue(Printer.printed.toString(), Printer.printed.size() >= 1);
        String receipt = Printer.printed.get(0);
        assertTrue(receipt, receipt.contains("Transaction ID: 60012345678") && receipt.contains("Coffee beans")
                && receipt.contains("$12.50") && receipt.contains("CUSTOMER COPY") && receipt.contains("ABC123"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBluetoothPrinterPrintsTheReceiptThenTheMerchantCopy() throws InterruptedException {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ReceiptPrinterStandIn printer = new ReceiptPrinterStandIn("TSP143 BT");
        StartRunner.pair(printer.name, printer::serve);
        choosePrinter(true);
        completePurchase();
        runUntil(() -> printer.printed.size() == 2);

        // the merchant copy follows only when the printer reported the customer copy printed
        assertEquals(2, printer.printed.size());
        // The first print needs a Braille character other than the blank U+2800, so the drawn
        // receipt was not empty.
        assertTrue(printer.printed.get(0), printer.printed.get(0).matches("(?s).*[\u2801-\u28ff].*"));
        assertEquals("Printing Receipt : MERCHANT COPY", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBluetoothPrinterThatDoesNotAnswerGetsThePrintError() throws InterruptedException {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ReceiptPrinterStandIn printer = new ReceiptPrinterStandIn("TSP143 BT");
        StartRunner.pair(printer.name, printer::serve);
        choosePrinter(true);
        // Paired again with no serve after being chosen, so the saved printer no longer answers.
        StartRunner.pair(printer.name, null);
        completePurchase();
        String error = RuntimeEnvironment.getApplication().getString(R.string.printer_open_error);
        runUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // Nothing reaches the printer once opening it fails.
        assertTrue(printer.printed.isEmpty());
    }
}
