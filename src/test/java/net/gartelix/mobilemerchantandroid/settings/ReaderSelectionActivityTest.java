package net.gartelix.mobilemerchantandroid.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.callbacks.AppController;
import app.printer.SwiperController;
import app.printer.SwiperType;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderSelectionActivityTest {

    /** The texts that the view and its children show, in order. */
    public static void texts(View view, List<String> out) {
        // A TextView is collected and its children are not visited, so views that extend TextView
        // count once.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The audio jack's reader list, as ReaderCategoriesActivity opens it for the audio-jack row. */
    private static ReaderSelectionActivity openAudioReaders() {
        // Every permission the reader screens may need is granted, so the screen does not stop at
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        // The splash screen's init thread prepares the readers before any screen uses them.
        AppController.getInstance().resetCardReaders();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderSelectionActivity.class)
                .putExtra("KEY_INTENT_EXTRA_READER_CONNECTION_MODE", "READER_CONNECTION_MODE_AUDIO");
        return Robolectric.buildActivity(ReaderSelectionActivity.class, intent).setup().get();
    }

    @Test
    public void idTechChosenWithNoReaderPluggedInAsksForTheReaderAndLeavesTheSwiperUnknown() {
        ReaderSelectionActivity activity = openAudioReaders();
        // The test name takes position 1 to be ID-Tech. With no audio reader plugged in, the
        // choice only warns and leaves the swiper type unknown.
        activity.selectionListener.onItemSelected(1);

        assertEquals("Please connect the Reader!!", ShadowToast.getTextOfLatestToast());
        assertEquals(SwiperType.UNKNOWN, SwiperController.getInstance().swiperType);
    }

    @Test
    public void audioModeListsItsReadersAsRows() {
        ReaderSelectionActivity activity = openAudioReaders();

        RecyclerView list = activity.readerList;
        // RecyclerView creates its row views only during layout. Without this measure and layout,
        // getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> shown = new ArrayList<>();
        texts(list, shown);
        // The audio mode lists exactly these two readers.
        assertEquals(2, list.getChildCount());
        assertTrue(shown.toString(), shown.contains("ID-Tech"));
        assertTrue(shown.toString(), shown.contains("Walker™ C2X/Chipper™ 2X"));
    }
}
