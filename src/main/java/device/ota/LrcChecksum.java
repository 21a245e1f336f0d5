package device.ota;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.widget.CardEntryMode3;
import support.SessionHelper;

/**
 * One firmware/config update session: what the reader reported about itself, the update server
 * settings, the requests to the server and the end of the session.
 */
public final class LrcChecksum {
    public static Context context;
    public static OtaController controller;
    /**
     * reportState appends "ReportState" directly, so this URL needs its trailing separator.
     */
    public static String serverUrl = "";
    public static String loginVendorId = "";
    public static String loginVendorSecret = "";
    public static String loginAppId = "";
    public static String loginAppSecret = "";
    public static Object firmwareType;
    public static int updateTypeCode;
    public static UpdateSource updateSource;
    /**
     * Set by finish and never cleared in this class; a new session must reset it before any
     * request.
     */
    public static volatile boolean stopped;
    public static final Worker worker = new Worker();
    /**
     * Guarded by the class lock, the same monitor that static synchronized getConnection takes.
     */
    private static HttpURLConnection connection;
    /** Held by a request task while it reads and changes entryMode, so one request runs at a time. */
    public static final Object syncLock = new Object();
    public static boolean debugEnabled;
    /** With debugEnabled, a retry limit other than 0 makes each request start on a fresh connection. */
    public static int retryLimit;
    public static String fallbackHost;

    public String productId;
    public String vendorId;
    public String uid;
    public String pinKsn;
    public String trackKsn;
    public String emvKsn;
    public String macKsn;
    public String nfcKsn;
    public String messageKsn;
    public String firmwareVersion;
    public String coprocessorVersion;
    public String mainProcessorVersion;
    public String terminalSettingVersion;
    public String deviceSettingVersion;
    public String formatId;
    public String supportedTrack1;
    public String supportedTrack2;
    public String supportedTrack3;
    public String supportedNfc;
    public String bootloaderVersion;
    public String usbConnected;
    public String charging;
    public String batteryLevel;
    public String batteryPercentage;
    public String hardwareVersion;
    public String csn;
    public String coprocessorBootloaderVersion;
    public String serialNumber;
    public String modelName;
    public String mcuInfo;
    public String bid;
    public boolean newProtocol;
    public SessionHelper helper;
    /** The last reply of the server, or null. */
    public JSONObject lastResponse;
    /** State of the server request run by a request task (BackgroundTask kind 2). */
    public final CardEntryMode3 entryMode = new CardEntryMode3();
    /** The last request got no reply from the server. */
    public boolean offline;

    public LrcChecksum() {
    }

    /**
     * Lets a session step that waits for the reader or the server go on.
     */
    public static final class Worker {
        private boolean signalled;

        public synchronized void proceed() {
            signalled = true;
            notifyAll();
        }

        /**
         * A timeout of 0 waits with no limit until proceed.
         */
        public synchronized void await(long timeoutMs) throws InterruptedException {
            // A proceed that came before await is not lost, because the flag makes await return at
            // once.
            if (!signalled) {
                wait(timeoutMs);
            }
            // Cleared in every case, so one proceed releases at most one await; a timeout looks
            // the same as a signal.
            signalled = false;
        }
    }

    /**
     * The server request in progress; a disconnect task closes it.
     */
    public static synchronized HttpURLConnection getConnection() {
        return connection;
    }

    /**
     * Tells the server the session's state ("started", "completed", "aborted", "failed").
     */
    public static void reportState(LrcChecksum session, String state, String message) {
        JSONObject body = new JSONObject();
        try {
            // A null value removes its key, so a missing uid, serial number or version leaves that
            // key out.
            body.put("UID", session.uid);
            body.put("SerialNumber", session.serialNumber);
            body.put("FirmwareVersion", session.firmwareVersion);
            body.put("State", state);
            body.put("Message", message == null ? "" : message);
        } catch (Exception e) {
        }
        // Type 1, so a failure that throws is only logged and does not end the session.
        session.sendRequest(serverUrl.concat("ReportState"), body, 1);
    }

    /**
     * Posts body as JSON to url and keeps the reply; a failed request ends the session with
     * SERVER_COMM_ERROR. A login reply (request type 0) lets the session go on.
     */
    public void sendRequest(String url, JSONObject body, int requestType) {
        // Once stopped, nothing is sent, not even a state report made after finish.
        if (stopped) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Published so reconnect or a disconnect task can close it in the middle of the
            // request.
            synchronized (LrcChecksum.class) {
                connection = conn;
            }
            conn.setRequestMethod("POST");
            // Each limit is 30 seconds, one to connect and one to read.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // Error replies come from the error stream, which may be null.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    reply.write(buffer, 0, n);
                }
                in.close();
            }
            // Any reply outside 2xx ends the session, even for a state report.
            if (code / 100 != 2) {
                finish(OtaStatus.SERVER_COMM_ERROR, "HTTP " + code);
                return;
            }
            String text = reply.toString("UTF-8");
            // An empty 2xx body is kept as an empty object, while invalid JSON goes to the catch.
            lastResponse = text.length() == 0 ? new JSONObject() : new JSONObject(text);
            // Only a login reply wakes the waiting step.
            if (requestType == 0) {
                worker.proceed();
            }
        } catch (Exception e) {
            if (requestType == 0) {
                finish(OtaStatus.SERVER_COMM_ERROR, String.valueOf(e.getMessage()));
            } else {
                Log.w("OTA", "state report failed", e);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            synchronized (LrcChecksum.class) {
                // The field is cleared only while it still holds this request's connection.
                if (connection == conn) {
                    connection = null;
                }
            }
        }
    }

    /**
     * A reply of the reader during the session lets the waiting step go on.
     */
    public void handleDeviceResponse(String response) {
        if (stopped) {
            return;
        }
        worker.proceed();
    }

    /**
     * Ends the session and reports how it ended to the listener.
     */
    public void finish(OtaStatus status, String message) {
        // stopped is set before the worker wakes, so the woken step sees that the session ended.
        stopped = true;
        worker.proceed();
        if (status == OtaStatus.SUCCESS || status == OtaStatus.NO_UPDATE_REQUIRED) {
            OtaController.postDone(status, message);
        } else {
            OtaController.postError(status, message);
        }
    }

    /**
     * Closes the server connection still open, so the next request opens a new one.
     */
    public void reconnect() {
        HttpURLConnection conn;
        // The connection is taken and cleared under the lock and closed outside it, so the lock is
        // not held during disconnect.
        synchronized (LrcChecksum.class) {
            conn = connection;
            connection = null;
        }
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * The server answered: the session is no longer offline.
     */
    public void saveState() {
        offline = false;
    }

    /**
     * Ends the request a request task ran: keeps the reply and frees the state for the next
     * request. An empty reply to a login request (retry count 0) ends the session with
     * SERVER_COMM_ERROR; a login reply lets the session go on.
     */
    public void finishRequest(CardEntryMode3 state) {
        String text = state.responseText;
        int requestType = state.retryCount;
        // Freed before the stopped check, so the state is idle even after the session ended.
        state.workState = WorkState.IDLE;
        if (stopped) {
            return;
        }
        if (text == null || text.length() == 0) {
            // Any empty reply marks the session offline, but only a login ends it.
            offline = true;
            if (requestType == 0) {
                finish(OtaStatus.SERVER_COMM_ERROR, state.errorText);
            }
            return;
        }
        try {
            // When the reply does not parse, the earlier lastResponse is kept.
            lastResponse = new JSONObject(text);
        } catch (Exception e) {
            if (requestType == 0) {
                finish(OtaStatus.SERVER_COMM_ERROR, String.valueOf(e.getMessage()));
            }
            return;
        }
        if (requestType == 0) {
            worker.proceed();
        }
    }
}
