package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The login screen's forgotten password link opens the gateway's recovery page; nothing goes to the XML API. Its
 * Create Test Account form loads a captcha from the sign-up service when it opens.
 */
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
        // The extra chooses which recovery page the next screen opens.
        assertEquals("PASSWORD", next.getStringExtra("KEY_INTENT_RECOVERY"));

        ForgotUidPwdActivity recovery = Robolectric.buildActivity(ForgotUidPwdActivity.class, next).setup().get();
        // Idling runs the posted load before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(recovery.webView).getLastLoadedUrl();
        // Only the path is checked, because the host comes from the environment.
        assertTrue(url, url.endsWith("/ui/forgotpassword"));
        assertTrue(recovery.progressDialog.isShowing());

        // The shadow WebView loads nothing, so the page end is signalled by hand to dismiss the
        // dialog.
        shadowOf(recovery.webView).getWebViewClient().onPageFinished(recovery.webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recovery.progressDialog.isShowing());
    }

    @Test
    public void createTestAccountOpensWithACaptchaAndChecksItsFields() throws Exception {
        try (LoopbackGateway gateway = new LoopbackGateway()) {
            // The reply is queued before the form starts, since the form asks for a captcha as it
            // opens.
            gateway.reply("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><ProcessCaptchaResponse>"
                    + "<ProcessCaptchaResult><Status>Ok</Status><Code>I00001</Code><Message>Successful.</Message><Captcha>"
                    + "<View>view-1</View><Image>aVZCT1J3MEtHZ29BQUFBTlNVaEVVZ0FBQUFFQUFBQUJDQUFBQUFBNmZwdFZBQUFBQ2tsRVFWUjRuR05nQUFBQUFnQUJTSytrY1FBQUFBQkpSVTVFcmtKZ2dnPT0="
                    + "</Image></Captcha></ProcessCaptchaResult>"
                    + "</ProcessCaptchaResponse></s:Body></s:Envelope>");
            AddTestMerchant form = Robolectric.buildActivity(AddTestMerchant.class).setup().get();
            // Submit stays disabled until the captcha reply has been handled.
            ReaderSaleTest.waitFor(() -> form.submitButton.isEnabled());
            assertTrue(gateway.requests.get(0), gateway.requests.get(0).contains("<mob1:Type>create</mob1:Type>"));
            assertEquals("view-1", form.captchaView);

            // With the fields empty, submit shows a dialog instead of sending.
            form.submitButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Please fill in all fields.",
                    String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        }
    }
}
