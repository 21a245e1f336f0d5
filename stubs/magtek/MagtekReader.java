package magtek;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the MagTek reader SDK. No reader hardware is attached: opening and connecting
 * leave it disconnected, no card data ever arrives, and the track and field accessors answer
 * with empty values. Mode 1 is the audio jack, mode 2 a device connection.
 */
public final class MagtekReader {
    public int mode = 1;
    public int deviceType;
    public ReaderSession session;
    public DeviceConnection connection;
    public ReaderConfig readerConfig;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean connected;
    public boolean active;
    public boolean reading;
    public String rawData = "";
    public String encryptedTrack = "";
    public String keyVersion = "";
    public String[] fields = new String[0];
    private final java.util.Hashtable params = new java.util.Hashtable();

    public final void initialize() {
        if (session == null) {
            session = new ReaderSession();
            session.handler = handler;
        }
    }

    public final void openDevice() {
        connected = false;
        active = false;
    }

    public final void connect() {
        openDevice();
    }

    public final void resetState() {
        reading = false;
        rawData = "";
        encryptedTrack = "";
        keyVersion = "";
        fields = new String[0];
    }

    public final void stop() {
        reading = false;
        active = false;
    }

    public final void close() {
        stop();
        connected = false;
        if (connection != null) {
            connection.close();
        }
    }

    /**
     * Takes a device property of the form NAME=VALUE, and a list of them separated by commas.
     */
    public final void applyProperty(String property) throws ReaderException {
        String[] parts = property.split(",");
        for (int i = 0; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq <= 0) {
                if (parts[i].trim().length() > 0) {
                    throw new ReaderException("Bad property: " + parts[i]);
                }
                continue;
            }
            setParam(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
        }
    }

    public final void setParam(String name, String value) {
        params.put(name, value == null ? "" : value);
    }

    /**
     * The configuration request for the given device properties; without a reader there is no
     * configuration to fetch, so it is empty.
     */
    public final String buildConfigXml(DeviceProperties properties) throws ReaderException {
        return "";
    }

    /**
     * The value of a TLV tag in hex data, or "" when it is absent.
     */
    public final String findTag(String tag, String hex) {
        int i = 0;
        while (hex != null && i + tag.length() + 2 <= hex.length()) {
            if (hex.regionMatches(true, i, tag, 0, tag.length())) {
                int lengthPos = i + tag.length();
                int length = Integer.parseInt(hex.substring(lengthPos, lengthPos + 2), 16);
                int start = lengthPos + 2;
                return start + length * 2 <= hex.length() ? hex.substring(start, start + length * 2) : "";
            }
            i += 2;
        }
        return "";
    }

    /**
     * A field of the card data block; the stand-in holds no card data, so this only looks the
     * tag up.
     */
    public final String decryptField(String tag, String data) {
        return findTag(tag, data);
    }

    public final String getTrack1() {
        return "";
    }

    public final String getTrack2() {
        return "";
    }
}
