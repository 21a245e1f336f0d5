package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /** Starts the splash screen and returns the screen that it opens. */
    private static Intent nextAfterSplash() throws Exception {
        // Granted beforehand: nothing in this test answers a permission request the way
        // StartRunner does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = null;
        // Up to 250 rounds of 20 ms real sleep, which lets other threads work, and 1 s of
        // main-looper time: at most about 5 s real and 250 s looper time.
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }

    @Test
    public void firstRunOpensTheTermsScreen() throws Exception {
        assertEquals(TermsConditionsActivity.class.getName(), nextAfterSplash().getComponent().getClassName());
    }

    @Test
    public void acceptedTermsOpenTheLoginScreenNowAndOnTheNextStart() throws Exception {
        nextAfterSplash();
        TermsConditionsActivity terms = Robolectric.buildActivity(TermsConditionsActivity.class).setup().get();
        terms.acceptButton.performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        // A second splash screen in the same test: the login screen again shows that the
        // acceptance outlasts the terms screen.
        assertEquals(LoginActivity.class.getName(), nextAfterSplash().getComponent().getClassName());
    }
}
