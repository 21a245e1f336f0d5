package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import androidx.drawerlayout.widget.DrawerLayout;
import app.cart.SessionState;
import cards.CardCode;
import net.gartelix.mobilemerchantandroid.anet.MerchantDetailsService;
import net.gartelix.mobilemerchantandroid.settings.NewSettingsActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The settings screen: the merchant details it fetches on opening, and logging out from its drawer. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void prepare() {
        LoginTest.startApp();
    }

    /** Opens the settings after a login and answers its merchant details request with one processor. */
    private static NewSettingsActivity openSettings(LoopbackGateway gateway) {
        RefundVoidTest.logIn(gateway);
        SessionState.getInstance().recentItems.clear();
        NewSettingsActivity settings = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MerchantDetailsService.class.getName(), service.getComponent().getClassName());
        gateway.reply("<getMerchantDetailsResponse>" + RefundVoidTest.OK + "<sessionToken>token-2</sessionToken>"
                + "<isTestMode>false</isTestMode><processors><processor><name>First Data Nashville</name></processor>"
                + "</processors><merchantName>Corner Shop</merchantName></getMerchantDetailsResponse>");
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
            assertEquals("token-2", app.callbacks.AppController.merchantAuth.authentication.sessionToken);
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
            RefundVoidTest.press(DialogInterface.BUTTON_POSITIVE);

            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals("EXTRA_TYPE_LOGOUT", service.getStringExtra("TYPE"));
            LoginTest.runService(service);

            String sent = gateway.requests.get(gateway.requests.size() - 1);
            assertTrue(sent, sent.contains("<logoutRequest") && sent.contains("<sessionToken>token-2</sessionToken>"));
            assertTrue(settings.isFinishing());
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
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
