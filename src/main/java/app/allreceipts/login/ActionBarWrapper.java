package app.allreceipts.login;

import android.app.ActionBar;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.CloudCredentials;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import printer.PrinterStatus;

/**
 * Shared base of several small parts: the screens' action bar (the wrapped platform ActionBar),
 * the reader's input and output workers (device is the stream a worker writes to; subclasses stop
 * their own work), and the static helpers that decode receipt printer status bytes and tell
 * whether the device is registered with the cloud receipt service.
 */
public class ActionBarWrapper {

    /** the action bar of a screen; null for the other uses */
    public ActionBar bar;
    /** the output stream a sender writes to */
    public OutputStream device;

    /**
     * Used for the workers, which have no bar.
     */
    public ActionBarWrapper() {
    }

    public ActionBarWrapper(ActionBar bar) {
        this.bar = bar;
    }

    // ---- action bar ----

    public void setLogo(int resId) {
        // Without a bar each call does nothing, so the non-screen uses can share this class.
        if (bar != null) {
            bar.setLogo(resId);
            // setLogo alone does not show the logo. The bar must also be told to use the logo in
            // place of the icon.
            bar.setDisplayUseLogoEnabled(true);
        }
    }

    public void setHomeButtonEnabled(boolean enabled) {
        if (bar != null) {
            bar.setHomeButtonEnabled(enabled);
        }
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void setDisplayHomeAsUp(boolean enabled) {
        setDisplayHomeAsUpEnabled(enabled);
    }

    public void setHomeAsUpIndicator(int resId) {
        if (bar != null) {
            bar.setHomeAsUpIndicator(resId);
        }
    }

    public void setHomeIcon(int resId) {
        setHomeAsUpIndicator(resId);
    }

    // ---- reader workers ----

    /**
     * Stops the worker's reading or recording; workers override it.
     */
    public void stop() {
        // Later sends are dropped. The stream is not closed here.
        device = null;
    }

    public void stopRecording() {
        stop();
    }

    /**
     * Writes the bytes to the device stream; a worker without a stream drops them.
     */
    public void send(byte[] data) {
        // instanceof is also false for a null stream.
        if (device instanceof OutputStream) {
            // Write or flush failures are logged, not rethrown, and the stream stays set.
            try {
                ((OutputStream) device).write(data);
                ((OutputStream) device).flush();
            } catch (IOException e) {
                logError(e);
            }
        }
    }

    // ---- printer status ----

    /**
     * Decodes Star automatic status bytes (rawStatus, statusCode bytes long): status 1 carries
     * offline (bit 3) and cover open (bit 5), status 4 paper empty (bit 3), and the eighth byte the
     * ETB counter (bits 1 to 5).
     */
    public static void decodeStarStatus(PrinterStatus status) {
        byte[] raw = status.rawStatus;
        // A block under 7 bytes counts as offline and not ready. coverOpen, paperEmpty and
        // etbCounter keep their earlier values.
        if (status.statusCode < 7) {
            status.offline = true;
            status.ready = false;
            return;
        }
        status.offline = (raw[2] & 0x08) != 0;
        status.coverOpen = (raw[2] & 0x20) != 0;
        status.paperEmpty = (raw[5] & 0x08) != 0;
        // Raw byte 0x0A gives 5. The mask also clears sign bits, so 0x8A gives 5 as well.
        status.etbCounter = status.statusCode >= 8 ? (raw[7] >> 1) & 0x1F : 0;
        status.ready = !status.offline && !status.coverOpen && !status.paperEmpty;
    }

    public static void parseStatus(PrinterStatus status) {
        decodeStarStatus(status);
    }

    /**
     * Decodes the one-byte answer to a real-time status request in rawStatus[0]. The field's
     * condition is left in offline so the caller can read it: "Online/CashDrawer" the offline bit
     * (3), "CoverOpen" the cover bit (2) and the error bit (6), "PaperEmpty" the paper end bits
     * (5 and 6).
     */
    public static void decodeField(PrinterStatus status, String field) {
        // Masked so a byte with the top bit set reads as 0 to 255.
        int value = status.rawStatus[0] & 0xFF;
        if ("CoverOpen".equals(field)) {
            status.coverOpen = (value & 0x04) != 0;
            status.offline = (value & 0x40) != 0;
        } else if ("PaperEmpty".equals(field)) {
            // Either bit alone counts as paper empty. 0x20 gives true.
            status.paperEmpty = (value & 0x60) != 0;
            status.offline = status.paperEmpty;
        } else {
            status.offline = (value & 0x08) != 0;
        }
        // ready follows offline only, even when the cover bit is set.
        status.ready = !status.offline;
    }

    /**
     * The ETB counter of a Star status block (its eighth byte, bits 1 to 5); 0 for a shorter
     * block.
     */
    public static int getPrintEndCounter(byte[] status) {
        if (status == null || status.length < 8) {
            return 0;
        }
        return (status[7] >> 1) & 0x1F;
    }

    /**
     * The power state in the first byte: 0 unknown, otherwise the byte's low bits plus one.
     */
    public static int readPowerState(int timeout, byte[] power) {
        if (power == null || power.length == 0) {
            return 0;
        }
        // A first byte of 0x12 gives 3.
        return (power[0] & 0x0F) + 1;
    }

    /**
     * The bytes between the first start marker and the next end marker; an empty marker means the
     * start or end of the data. Null when a marker is not found.
     */
    public static byte[] extractPayload(byte[] data, byte[] start, byte[] end) {
        if (data == null) {
            return null;
        }
        int from = 0;
        // A null or empty start means the payload begins at index 0.
        if (start != null && start.length > 0) {
            from = indexOf(data, start, 0);
            if (from < 0) {
                return null;
            }
            from += start.length;
        }
        int to = data.length;
        if (end != null && end.length > 0) {
            // The end marker is searched from after the start marker, so it cannot overlap it.
            to = indexOf(data, end, from);
            if (to < 0) {
                return null;
            }
        }
        // Trailing zero bytes of a fixed-size buffer are not part of the payload.
        while (to > from && data[to - 1] == 0) {
            to--;
        }
        // {1,2,3,0,0} with start {1} and no end gives {2,3}.
        byte[] payload = new byte[to - from];
        System.arraycopy(data, from, payload, 0, payload.length);
        return payload;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * "Key=Value" or "Key:Value" entries separated by line breaks, commas or semicolons.
     */
    public static HashMap parseProperties(String text) {
        HashMap properties = new HashMap();
        if (text == null) {
            return properties;
        }
        // "a=1;b:2" gives a=1 and b=2. '=' is preferred, so "u=x:y" has key u. An entry starting
        // with its separator is skipped, and a repeated key keeps the last value.
        for (String entry : text.split("[\\r\\n,;]+")) {
            int separator = entry.indexOf('=');
            if (separator < 0) {
                separator = entry.indexOf(':');
            }
            if (separator > 0) {
                properties.put(entry.substring(0, separator).trim(), entry.substring(separator + 1).trim());
            }
        }
        return properties;
    }

    // ---- cloud receipts ----

    /**
     * True when every credential of the cloud receipt service is saved on this device.
     */
    public static boolean isRegistered(Context context) {
        CloudCredentials store = new CloudCredentials();
        store.d(context);
        return !store.c();
    }

    public static boolean isDeviceRegistered(Context context) {
        return isRegistered(context);
    }

    public static void logError(Exception e) {
        // The message may be null, and valueOf turns it into "null".
        Log.e("ActionBarWrapper", String.valueOf(e.getMessage()), e);
    }
}
