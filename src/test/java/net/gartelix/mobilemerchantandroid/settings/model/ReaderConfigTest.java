package net.gartelix.mobilemerchantandroid.settings.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.Parcel;
import java.util.ArrayList;
import net.gartelix.aim.emv.ConnectionType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card reader list the reader settings screens hand on in a Bundle. */
@RunWith(RobolectricTestRunner.class)
public class ReaderConfigTest {

    @Test
    public void readerListSurvivesABundleWithItsSelection() {
        ReaderConfig bt = new ReaderConfig("BT Reader", true, false, ConnectionType.BLUETOOTH);
        bt.setSelected(true);
        bt.setEMVChecked(true);
        ReaderConfig audio = new ReaderConfig("Audio Jack", false, false, ConnectionType.AUDIO);
        ArrayList<ReaderConfig> readers = new ArrayList<>();
        readers.add(bt);
        readers.add(audio);
        Bundle b = new Bundle();
        b.putParcelableArrayList("readers", readers);
        Parcel p = Parcel.obtain();
        b.writeToParcel(p, 0);
        // Rewinds to the start so readBundle reads what was just written; without it the read
        // would begin at the end of the data.
        p.setDataPosition(0);
        // The test class loader lets the bundle resolve ReaderConfig when it unparcels the list.
        Bundle read = p.readBundle(getClass().getClassLoader());
        p.recycle();
        ArrayList<ReaderConfig> back = read.getParcelableArrayList("readers");
        // List equality goes through ReaderConfig.equals, which also compares selection (see the
        // test below).
        assertEquals(readers, back);
        // The enum comes back as the same constant, so identity checks on it still hold.
        assertSame(ConnectionType.BLUETOOTH, back.get(0).getConnectionType());
        assertEquals(true, back.get(0).isSelected());
        assertEquals(true, back.get(0).isEMVChecked());
        assertEquals(false, back.get(1).isEMVReader());
    }

    @Test
    public void selectionTakesPartInEquality() {
        ReaderConfig a = new ReaderConfig("R", true, true, ConnectionType.AUDIO);
        ReaderConfig b = new ReaderConfig("R", true, true, ConnectionType.AUDIO);
        assertEquals(a, b);
        b.setSelected(true);
        assertNotEquals(a, b);
        assertNotEquals(a, new ReaderConfig("R", true, true, ConnectionType.BLUETOOTH));
    }
}
