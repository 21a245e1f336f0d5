package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import app.callbacks.AppController;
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

    /** Screens that the app opens only with a previous screen's extras or after a merchant login. */
    private static final List<String> NEED_CALLER_STATE = Arrays.asList(
            "PurchaseCompleteActivty", "TransactionDetailsActivity", "SignatureReviewActivity",
            "ReaderSelectionActivity", "PrinterSearchActivity", "AddItemsInstructionActivity",
            "CategoriesListActivity", "DepartmentsListActivity", "SaleItemListActivity", "TaxListActivity",
            "ExportCatalogActivity", "FixImportErrorsActivity", "BulkUploadActivity", "OTAUpdateActivity", "QuickChipActivity",
            "QuickChipSignatureReviewActivity", "QuickChipSignatureReviewActivity2");

    @Test
    public void everyDeclaredScreenInflatesAndRunsItsLifecycle() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        // The splash screen's init thread prepares the readers and the session before any other screen opens.
        AppController.getInstance().resetCardReaders();
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo screen : screens) {
            if (NEED_CALLER_STATE.contains(screen.name.substring(screen.name.lastIndexOf('.') + 1))) {
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(screen.name).asSubclass(Activity.class);
                Robolectric.buildActivity(type).setup().pause().stop().destroy();
            } catch (Throwable t) {
                failed.add(screen.name + ": " + t);
            }
        }
        assertTrue(screens.length > 40);
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
