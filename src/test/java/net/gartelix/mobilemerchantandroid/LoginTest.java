package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import app.callbacks.AppController;
import app.cart.SessionState;
import mobile.MobileResult;
import result.ResultCode;
import net.gartelix.mobilemerchantandroid.anet.AnetService;
import net.gartelix.aim.emv.OTAUpdateActivity;
import net.gartelix.mobilemerchantandroid.settings.CardReadersTopActivity;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A fresh install before any screen opens: its permissions, and the readers and session that the splash screen
     * prepares, with no saved settings and an empty cart (the session keeps both from test to test).
     */
    static void startApp() {
        // Granted before any screen opens, so no screen finds one of these permissions missing
        // when it checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        AppController.getInstance().resetCardReaders();
        // Cleared before the reset, so a flag an earlier test saved, such as pref_tutorial_show,
        // does not carry over.
        SessionState.getInstance().prefs.edit().clear().commit();
        SessionState.getInstance().resetSettings();
        AppController.clearCart(RuntimeEnvironment.getApplication(), false);
    }

    @Before
    public void prepare() {
        startApp();
    }

    /** The next app screen that activity opened, passing over the system's Bluetooth prompt. */
    static String nextScreen(android.app.Activity activity) {
        // Each call removes the intent it returns, so a second call yields the following screen.
        // Intents without a component, such as the Bluetooth prompt, are skipped, and null means
        // no app screen was started.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }

    /** The latest intent that opened screen, passing over the screens started since (the latest comes first). */
    static Intent startedScreen(Class<?> screen) {
        // This reads the application's queue, so it sees screens started from any activity.
        // Intents before the match are removed and lost to later calls.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("no " + screen.getSimpleName() + " started");
    }

    /** Logs in, opens the main screen and chooses the item in its drawer; the intent that opened screen. */
    static Intent openFromMainDrawer(int item, Class<?> screen) {
        logIn("merchant1", "secret");
        MainActivity main = CartTest.openMain();
        // The drawer's handler is called with the menu item directly; the drawer is never opened.
        main.navigationView.o.onNavigationItemSelected(main.navigationView.m.findItem(item));
        return startedScreen(screen);
    }

    /** Types the credentials, taps login, runs the gateway service it starts and delivers the result. */
    static LoginActivity logIn(String loginId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.loginIdField.setText(loginId);
        login.passwordField.setText(password);
        // Each call removes one started service, so this loop empties the queue and the next call
        // returns the service the login button starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // services that earlier screens started are not this login's
        }
        login.loginButton.performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        runService(service);
        return login;
    }

    /** Runs the gateway service that a screen started and delivers its results on the main thread. */
    static void runService(Intent service) {
        // Called directly, the service finishes its gateway request on the test thread before
        // returning. The idle then delivers the results it posted to the main thread; without it
        // the screen never sees them.
        Robolectric.buildIntentService(AnetService.class, service).create().get().onHandleIntent(service);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started gateway request of type, passing over the others. */
    static Intent nextService(String type) {
        // Requests of other types that come first are removed and lost.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (type.equals(service.getStringExtra("TYPE"))) {
                return service;
            }
        }
        throw new AssertionError("no " + type + " request");
    }

    @Test
    public void loginOpensTheTutorialForTheGatewaysMerchant() throws Exception {
        // The gateway points gateway.url at itself until closed, so each test starts with no
        // requests and no queued replies.
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            LoginActivity login = logIn("merchant1", "secret");

            // With nothing queued, the login gets the default Ok reply: token "token-1" and
            // merchant "Corner Shop".
            String request = gateway.requests.get(0);
            assertTrue(request, request.contains("<mobileDeviceLoginRequest")
                    && request.contains("<name>merchant1</name>") && request.contains("<password>secret</password>"));
            // The first login after prefs are cleared opens the tutorial.
            assertEquals(TutorialActivity.class.getName(), nextScreen(login));
            // The session's merchant name is the typed login id, not the reply's "Corner Shop".
            assertEquals("merchant1", SessionState.getInstance().merchant.name);
            assertEquals("token-1", AppController.merchantAuth.sessionToken);
        }
    }

    @Test
    public void skippedTutorialOpensTheCartAndIsNotShownAtTheNextLogin() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            logIn("merchant1", "secret");
            TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
            tutorial.skipButton.performClick();
            assertEquals(MainActivity.class.getName(), nextScreen(tutorial));

            // Prefs are not cleared between these two logins, so the skipped tutorial stays
            // remembered.
            LoginActivity login = logIn("merchant1", "secret");
            assertEquals(MainActivity.class.getName(), nextScreen(login));
        }
    }

    @Test
    public void readerUpdateScreenOpensAfterLoginUnlessItsSwitchIsOff() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            // This consumes the login's own next screen, so the check below sees only what the
            // main screen opens.
            nextScreen(logIn("merchant1", "secret"));
            assertEquals(OTAUpdateActivity.class.getName(), nextScreen(CartTest.openMain()));

            // Settings persist across the next login because startApp does not run again in
            // between.
            Robolectric.buildActivity(CardReadersTopActivity.class).setup().get().otaCheckBox.performClick();
            nextScreen(logIn("merchant1", "secret"));
            assertEquals(null, nextScreen(CartTest.openMain()));
        }
    }

    @Test
    public void adminsFirstRunScreenOpensAtOneLoginOnly() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            SessionState.getInstance().prefs.edit().putBoolean("pref_tutorial_show", true).commit();
            // The reply carries the Mobile_Admin permission. It is queued once per login because
            // each queued reply is used only once, and the default reply lists no permissions.
            String admin = "<mobileDeviceLoginResponse>" + LoopbackGateway.messages("Ok", "I00001", "Successful.")
                    + "<sessionToken>token-1</sessionToken><merchantContact><merchantName>Corner Shop</merchantName>"
                    + "</merchantContact><userPermissions><permission><permissionName>Mobile_Admin"
                    + "</permissionName></permission></userPermissions></mobileDeviceLoginResponse>";
            gateway.reply(admin);
            LoginActivity login = logIn("merchant1", "secret");
            assertEquals(FirstTimeApplicationRunActivity.class.getName(), nextScreen(login));
            // Opening the first-run screen once lets the second login go straight to the main
            // screen.
            Robolectric.buildActivity(FirstTimeApplicationRunActivity.class).setup();

            gateway.reply(admin);
            login = logIn("merchant1", "secret");
            assertEquals(MainActivity.class.getName(), nextScreen(login));
        }
    }

    @Test
    public void refusedLoginStaysOnTheLoginScreenWithTheGatewaysReason() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            gateway.reply("<mobileDeviceLoginResponse>" + LoopbackGateway.messages("Error", "E00007", "Refused.")
                    + "</mobileDeviceLoginResponse>");
            LoginActivity login = logIn("merchant1", "wrong");

            // Null means no app screen was started after the refusal.
            assertEquals(null, nextScreen(login));
            assertFalse(login.isFinishing());
            // The dialog shows the text ResultCode holds for the code, not the gateway's own
            // "Refused." text.
            assertEquals(ResultCode.E00007.getText(),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void unregisteredDeviceIsRegisteredThenLoggedInAgain() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            gateway.reply("<mobileDeviceLoginResponse>" + LoopbackGateway.messages("Error", "E00054", "Not registered.")
                    + "</mobileDeviceLoginResponse>");
            // Called without any screen. The queued refusal answers only the first request; the
            // next two get default Ok replies.
            MobileResult result = AnetService.authenticate("merchant1", "secret");

            assertTrue(result.isSuccessful());
            // Requests are the refused login, the registration, then the second login.
            assertEquals(3, gateway.requests.size());
            assertTrue(gateway.requests.get(1).contains("<mobileDeviceRegistrationRequest"));
            assertTrue(gateway.requests.get(2).contains("<mobileDeviceLoginRequest"));
        }
    }
}
