package net.gartelix.mobilemerchantandroid.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import net.gartelix.aim.emv.CardEntryMode3;
import net.gartelix.aim.emv.ConnectionType;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reader options are read out character by character while a Bluetooth reader is in use. */
@RunWith(RobolectricTestRunner.class)
public class SpelledOutAccessibilityTest {

    @After
    public void resetLink() {
        // CardEntryMode3.mode is static, so it is cleared after each test to keep the Bluetooth
        // setting out of the next one.
        CardEntryMode3.mode = null;
    }

    private static AccessibilityNodeInfo info(View v) {
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        v.onInitializeAccessibilityNodeInfo(info);
        return info;
    }

    @Test
    public void bluetoothSpellsOutTextAndRadioOptions() {
        CardEntryMode3.mode = ConnectionType.BLUETOOTH;
        ADACompliantTextView text = new ADACompliantTextView(RuntimeEnvironment.getApplication(), null);
        text.setText("PIN 42");
        AccessibilityNodeInfo t = info(text);
        // One space separates every character, so the space in "PIN 42" ends up as three spaces:
        // "P I N   4 2".
        assertEquals("P I N   4 2", t.getContentDescription().toString());
        // The text is left empty so a screen reader reads only the spelled-out description.
        assertNull(t.getText());
        ADACompliantRadioButton radio = new ADACompliantRadioButton(RuntimeEnvironment.getApplication(), null);
        radio.setText("BT1");
        assertEquals("B T 1", info(radio).getContentDescription().toString());
        // A single-character label gets no content description and is read normally.
        radio.setText("X");
        assertNull(info(radio).getContentDescription());
    }

    @Test
    public void otherLinksKeepTheNormalReading() {
        // Only BLUETOOTH turns the spelling on; with AUDIO the text stays and there is no
        // description.
        CardEntryMode3.mode = ConnectionType.AUDIO;
        ADACompliantTextView text = new ADACompliantTextView(RuntimeEnvironment.getApplication(), null);
        text.setText("PIN 42");
        AccessibilityNodeInfo t = info(text);
        assertNull(t.getContentDescription());
        assertEquals("PIN 42", t.getText().toString());
    }
}
