// Stand-in for the card-reader SDK's remote-update controller (shrunk o0.l_2): the vendor's update service and the
// reader that it updates, a server and a device. The service has its own firmware and configuration versions; the
// reader is the stand-in Bluetooth reader that the app last linked to (cardreader.BluetoothReaderStandIn.linked),
// whose versions answer the device-info request (n0.b0_2.O). A requested update goes to the listener as progress
// and then as its result, after which the reader has the service's versions; a reader that has them already needs no
// update. Key injection needs the vendor's keys, which are not here, so it fails.
package o0;

import android.os.Handler;
import android.os.Looper;

import cardreader.BluetoothReaderStandIn;
import java.util.Hashtable;

public final class l_2 {
    public static final l_2 c = new l_2();

    /** The versions that the update service offers. */
    public static final String FIRMWARE = "1.00.03.34", CONFIG = "CONFIG-8";
    /** Hears the results and the progress of the requests. */
    public f_2 listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private l_2() {}

    /** The reader's device info; null with no reader. */
    public Hashtable deviceInfo() {
        BluetoothReaderStandIn reader = BluetoothReaderStandIn.linked;
        if (reader == null) {
            return null;
        }
        Hashtable info = new Hashtable();
        info.put("firmwareVersion", reader.firmwareVersion);
        info.put("deviceSettingVersion", reader.configVersion);
        return info;
    }

    /** The versions that the service offers, as the target of an update. */
    public void getTargetVersion() {
        Hashtable target = new Hashtable();
        target.put("firmwareVersion", FIRMWARE);
        target.put("deviceSettingVersion", CONFIG);
        f_2 to = listener;
        handler.post(() -> to.G(i_2.SUCCESS, target));
    }

    /** Remote firmware update. */
    public final void q(Hashtable params) {
        update(true, false);
    }

    /** Remote configuration update; with "updateFirmware" true, the firmware is updated first. */
    public final void s(Hashtable params) {
        update("true".equals(params.get("updateFirmware")), true);
    }

    /** Remote key injection. */
    public final void v(Hashtable params) {
        f_2 to = listener;
        handler.post(() -> to.E(i_2.FAILED, "No keys to inject"));
    }

    private void update(boolean firmware, boolean config) {
        f_2 to = listener;
        BluetoothReaderStandIn reader = BluetoothReaderStandIn.linked;
        boolean needed = reader != null
                && (firmware && !FIRMWARE.equals(reader.firmwareVersion) || config && !CONFIG.equals(reader.configVersion));
        for (int step = 0; needed && step <= 4; step++) {
            double progress = step * 25;
            handler.postDelayed(() -> to.z(progress), step * 500L);
        }
        handler.postDelayed(() -> {
            i_2 result = reader == null ? i_2.DEVICE_COMM_ERROR : needed ? i_2.SUCCESS : i_2.NO_UPDATE_REQUIRED;
            if (firmware) {
                if (reader != null) {
                    reader.firmwareVersion = FIRMWARE;
                }
                to.t(result, "");
            }
            if (config) {
                if (reader != null) {
                    reader.configVersion = CONFIG;
                }
                to.F(result, "");
            }
        }, needed ? 2500L : 0L);
    }
}
