package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login screen's forgotten password link opens the gateway's recovery page; nothing goes to the XML API. */
@RunWith(RobolectricTestRunner.class)
public class AccountRecoveryTest {

    @Before
    public void prepare() {
        LoginTest.startApp();
    }

    @Test
    public void forgottenPasswordOpensTheRecoveryPageOfTheEnvironment() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.forgotPasswordButton.performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("PASSWORD", next.getStringExtra("KEY_INTENT_RECOVERY"));

        ForgotUidPwdActivity recovery = Robolectric.buildActivity(ForgotUidPwdActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(recovery.webView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/ui/forgotpassword"));
    }
}
