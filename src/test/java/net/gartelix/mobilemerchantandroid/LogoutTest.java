package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import androidx.drawerlayout.widget.DrawerLayout;
import app.cart.SessionState;
import cards.CardCode;
import java.time.Duration;
import net.gartelix.aim.emv.EmvReaderService;
import net.gartelix.mobilemerchantandroid.anet.MerchantDetailsService;
import net.gartelix.mobilemerchantandroid.settings.BTReaderSelectionActivity;
import net.gartelix.mobilemerchantandroid.settings.NewSettingsActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The settings screen: the merchant details it fetches on opening, choosing a chip reader by them, and logging out from its drawer. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void prepare() {
        LoginTest.startApp();
    }

    /** Opens the settings after a login and answers its merchant details request with one processor. */
    private static NewSettingsActivity openSettings(LoopbackGateway gateway) {
        return openSettings(gateway, "First Data Nashville");
    }

    private static NewSettingsActivity openSettings(LoopbackGateway gateway, String processor) {
        RefundVoidTest.logIn(gateway);
        // Cleared so that index 0 below holds the processor from this details reply.
        SessionState.getInstance().recentItems.clear();
        NewSettingsActivity settings = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
        // Opening the settings screen starts the merchant details service; it must be the next
        // started service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MerchantDetailsService.class.getName(), service.getComponent().getClassName());
        // Queued before the service runs, so the details request consumes it. Its token "token-2"
        // replaces the login's "token-1".
        gateway.reply("<getMerchantDetailsResponse>" + RefundVoidTest.OK + "<sessionToken>token-2</sessionToken>"
                + "<isTestMode>false</isTestMode><processors><processor><name>" + processor + "</name></processor>"
                + "</processors><merchantName>Corner Shop</merchantName></getMerchantDetailsResponse>");
        // Run synchronously; the idle then delivers its result to the open settings screen.
        Robolectric.buildIntentService(MerchantDetailsService.class, service).create().get().onHandleIntent(service);
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void openedSettingsKeepTheMerchantsProcessorsAndNewSession() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            openSettings(gateway);

            String sent = gateway.requests.get(gateway.requests.size() - 1);
            assertTrue(sent, sent.contains("<getMerchantDetailsRequest") && sent.contains("<sessionToken>token-1</sessionToken>"));
            assertEquals("First Data Nashville", ((CardCode) SessionState.getInstance().recentItems.get(0)).code);
            // The session token now comes from the details reply.
            assertEquals("token-2", app.callbacks.AppController.merchantAuth.authentication.sessionToken);
            // a processor that active_codes does not list gets the Terminal Mode message for a chip reader
            assertFalse(app.callbacks.AppController.getInstance().hasMatchingCard());
        }
    }

    @Test
    public void chipReaderIsChosenForChipCardsWhenTheMerchantsProcessorIsListed() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            // With this processor, connecting a chip reader shows no Terminal Mode dialog.
            openSettings(gateway, "Acme Processing");
            BTReaderSelectionActivity selection = Robolectric.buildActivity(BTReaderSelectionActivity.class).setup().get();
            // Moves the main looper's clock two seconds so the screen's delayed tasks run before a
            // device is reported.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:88");
            // The name is what the reader list shows and what the selected reader is later checked
            // against.
            shadowOf(reader).setName("CHB12345");
            // The broadcast stands in for Bluetooth discovery finding the reader.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
            shadowOf(Looper.getMainLooper()).idle();
            // Without measure and layout the list creates no child views, and getChildAt(0) would
            // be null.
            selection.readersList.measure(0, 0);
            selection.readersList.layout(0, 0, 480, 800);
            ((ViewGroup) selection.readersList.getChildAt(0)).getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // No reader connects under Robolectric, so the connection callback is invoked by hand.
            EmvReaderService.controller.onBTConnectedV2(reader);
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(selection.terminalModeDialog.dialog.isShowing());
            selection.selectButton.performClick();
            assertEquals("CHB12345", SessionState.getInstance().getSelectedReader().getReaderName());
            assertTrue(SessionState.getInstance().getSelectedReader().isEMVChecked());
        }
    }

    @Test
    public void confirmedLogoutEndsTheSessionAndRestartsTheApp() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            NewSettingsActivity settings = openSettings(gateway);
            // the toolbar's menu button opens the drawer that holds the logout entry
            settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(DrawerLayout.l(settings.navigationView));
            settings.navigationView.o.onNavigationItemSelected(settings.navigationView.m.findItem(R.id.nav_logout));
            shadowOf(Looper.getMainLooper()).idle();
            // Confirms the logout dialog; nothing is sent before this.
            RefundVoidTest.press(DialogInterface.BUTTON_POSITIVE);

            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals("EXTRA_TYPE_LOGOUT", service.getStringExtra("TYPE"));
            LoginTest.runService(service);

            String sent = gateway.requests.get(gateway.requests.size() - 1);
            // The logout carries "token-2", showing that the details reply's token replaced the
            // login's.
            assertTrue(sent, sent.contains("<logoutRequest") && sent.contains("<sessionToken>token-2</sessionToken>"));
            assertTrue(settings.isFinishing());
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
            // The splash screen is started with RESTART_APPLICATION set rather than the login
            // screen directly.
            assertTrue(next.getBooleanExtra("RESTART_APPLICATION", false));
        }
    }

    @Test
    public void logoutFromTheReceiptScreenRestartsTheApp() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            PurchaseCompleteActivty receipt = ReceiptEmailTest.openReceipt(gateway);
            com.google.android.material.navigation.NavigationView drawer = receipt.findViewById(R.id.nvView);
            drawer.o.onNavigationItemSelected(drawer.m.findItem(R.id.nav_logout));
            shadowOf(Looper.getMainLooper()).idle();
            RefundVoidTest.press(DialogInterface.BUTTON_POSITIVE);
            LoginTest.runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

            assertTrue(gateway.requests.get(gateway.requests.size() - 1).contains("<logoutRequest"));
            assertTrue(receipt.isFinishing());
            assertEquals(SplashScreen.class.getName(), shadowOf(receipt).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
