package net.gartelix.mobilemerchantandroid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.animation.AnimationUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndSharesItsContext() {
        // The application object stores itself in appContext, which code without a Context reads.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnetApplication);
        assertSame(RuntimeEnvironment.getApplication(), AnetApplication.appContext);
    }

    @Test
    public void animIdsThatTheCodeUsesByNumberLoad() {
        // ui.TransactionAnimationRunnable and AddItemFocusRunnable load 2130771984 (0x7f010010)
        assertNotNull(AnimationUtils.loadAnimation(AnetApplication.appContext, 2130771984));
        // The hard-coded id must still resolve to an anim resource. If resource ids are
        // regenerated, this breaks.
        assertTrue(AnetApplication.appContext.getResources().getResourceName(2130771984).contains(":anim/"));
    }
}
