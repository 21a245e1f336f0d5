/*
 * Keeps one process-wide controller and one LrcChecksum session in static fields and relays device
 * and server events between them and a single OtaListener. getInstance must run first: it creates
 * the instance, sets the session's device-info strings to empty strings and links LrcChecksum to
 * the context and controller. parseDeviceInfo copies a device-info map into the session, checks
 * the stop flag, battery level and firmware-type setting, and then starts a ServerRequestTask on a
 * new thread. The post methods queue runnables on the shared Handler, so listener calls run on
 * that handler's thread rather than the caller's.
 */
package device.ota;

import android.content.Context;
import android.os.Handler;

import java.util.Hashtable;
import java.util.Objects;

import support.SessionHelper;
import app.callback.BlockTask;

public final class OtaController {

    /**
     * Set on the first getInstance call and replaced by any later non-null listener;
     * StatusCallbackTask reads it only when each queued task runs.
     */
    public static OtaListener listener;
    /**
     * Created when the class initialises, so that thread must have a Looper or the constructor
     * throws; every task posted here runs on that Looper's thread.
     */
    public static final Handler handler = new Handler();
    /**
     * Assigned only inside getInstance and never reset in this class.
     */
    public static OtaController instance;
    /**
     * Null until getInstance runs, so reportCommError and parseDeviceInfo need that call to have
     * happened first.
     */
    public static LrcChecksum session;
    /**
     * Held by reportCommError so that two device errors are not handled at the same time.
     */
    public static final Object lock = new Object();

    public OtaController() {
    }

    /**
     * Opcode 0 makes StatusCallbackTask call listener.onStatus on the handler thread; postDone
     * uses 2 for onDone and postError uses 3 for onError.
     */
    public static void postStatus(OtaStatus status, String stateMessage) {
        Objects.toString(status);
        handler.post(new StatusCallbackTask(status, stateMessage, 0));
    }

    /**
     * Queues a task that does nothing, so no listener method is called.
     */
    public static void postNoop() {
        handler.post(new NoOpTask());
    }

    public static void postDone(OtaStatus status, String lastMessage) {
        Objects.toString(status);
        handler.post(new StatusCallbackTask(status, lastMessage, 2));
    }

    public static void postError(OtaStatus status, String errorMessage) {
        Objects.toString(status);
        handler.post(new StatusCallbackTask(status, errorMessage, 3));
    }

    /**
     * The status is not passed on; a NoOpTask is queued, so no listener method runs.
     */
    public static void postIdle(OtaStatus status) {
        Objects.toString(status);
        handler.post(new NoOpTask());
    }

    /**
     * Opcode 4 matches an empty branch in StatusCallbackTask, so the queued warning reaches no
     * listener method.
     */
    public static void postWarning(OtaStatus status, String warningMessage) {
        Objects.toString(status);
        handler.post(new StatusCallbackTask(status, warningMessage, 4));
    }

    /**
     * Opcode 5 falls to StatusCallbackTask's default branch, which calls no listener method.
     */
    public static void postAbort(OtaStatus status, String abortMessage) {
        Objects.toString(status);
        handler.post(new StatusCallbackTask(status, abortMessage, 5));
    }

    /**
     * The null checks apply only while no instance exists; later calls ignore context, replace the
     * listener only if the new one is non-null, and return the same controller. Example:
     * getInstance(ctx, a) then getInstance(null, b) returns the first controller with listener b,
     * while getInstance(ctx, null) keeps a.
     */
    public static OtaController getInstance(Context context, OtaListener otaControllerListener) {
        if (instance == null) {
            if (context == null) {
                throw new IllegalArgumentException("Context cannot be null");
            } else if (otaControllerListener == null) {
                throw new IllegalArgumentException("FendeLioOTAControllerListener cannot be null");
            } else {
                instance = new OtaController();
                listener = otaControllerListener;
                // Every device-info field starts as an empty string, so the session holds no null
                // strings before any device info arrives.
                session = new LrcChecksum();
                session.productId = "";
                session.vendorId = "";
                session.uid = "";
                session.pinKsn = "";
                session.trackKsn = "";
                session.emvKsn = "";
                session.macKsn = "";
                session.nfcKsn = "";
                session.messageKsn = "";
                session.firmwareVersion = "";
                session.coprocessorVersion = "";
                session.mainProcessorVersion = "";
                session.terminalSettingVersion = "";
                session.deviceSettingVersion = "";
                session.formatId = "";
                session.supportedTrack1 = "";
                session.supportedTrack2 = "";
                session.supportedTrack3 = "";
                session.supportedNfc = "";
                session.bootloaderVersion = "";
                session.usbConnected = "";
                session.charging = "";
                session.batteryLevel = "";
                session.batteryPercentage = "";
                session.hardwareVersion = "";
                session.csn = "";
                session.coprocessorBootloaderVersion = "";
                session.serialNumber = "";
                session.modelName = "";
                session.mcuInfo = "";
                session.bid = "";
                // Defaults to true; parseDeviceInfo overrides it only when the map contains
                // isNewProtocol.
                session.newProtocol = true;
                // These static links are set once, together with the new instance, so LrcChecksum
                // code can reach the context and controller.
                LrcChecksum.context = context;
                LrcChecksum.controller = instance;
                session.helper = new SessionHelper();
            }
        } else if (otaControllerListener != null) {
            listener = otaControllerListener;
        }

        return instance;
    }

    /**
     * When report is false, msg goes to session.handleDeviceResponse; when true, the session
     * finishes with DEVICE_COMM_ERROR and msg. Both paths run while holding lock.
     */
    public static void reportCommError(String msg, boolean report) {
        synchronized(lock) {
            if (!report) {
                session.handleDeviceResponse(msg);
            } else {
                session.finish(OtaStatus.DEVICE_COMM_ERROR, msg);
            }

        }
    }

    /**
     * If the static stopped flag is set, the session finishes with STOPPED and the map is not
     * read. Otherwise each key is copied with a String cast, so a value of another type throws
     * ClassCastException here.
     */
    public static void parseDeviceInfo(Hashtable deviceInfos) {
        Objects.toString(deviceInfos);
        LrcChecksum s = session;
        Objects.toString(deviceInfos);
        if (LrcChecksum.stopped) {
            s.finish(OtaStatus.STOPPED, "");
        } else {
            String bID = null;
            s.productId = (String)deviceInfos.get("productID");
            s.vendorId = (String)deviceInfos.get("vendorID");
            s.uid = (String)deviceInfos.get("uid");
            s.pinKsn = (String)deviceInfos.get("pinKsn");
            s.trackKsn = (String)deviceInfos.get("trackKsn");
            s.emvKsn = (String)deviceInfos.get("emvKsn");
            s.macKsn = (String)deviceInfos.get("macKsn");
            s.nfcKsn = (String)deviceInfos.get("nfcKsn");
            s.messageKsn = (String)deviceInfos.get("messageKsn");
            s.firmwareVersion = (String)deviceInfos.get("firmwareVersion");
            s.terminalSettingVersion = (String)deviceInfos.get("terminalSettingVersion");
            s.deviceSettingVersion = (String)deviceInfos.get("deviceSettingVersion");
            s.mainProcessorVersion = (String)deviceInfos.get("mainProcessorVersion");
            s.coprocessorVersion = (String)deviceInfos.get("coprocessorVersion");
            s.formatId = (String)deviceInfos.get("formatID");
            s.supportedTrack1 = (String)deviceInfos.get("isSupportedTrack1");
            s.supportedTrack2 = (String)deviceInfos.get("isSupportedTrack2");
            s.supportedTrack3 = (String)deviceInfos.get("isSupportedTrack3");
            s.supportedNfc = (String)deviceInfos.get("isSupportedNfc");
            s.bootloaderVersion = (String)deviceInfos.get("bootloaderVersion");
            s.usbConnected = (String)deviceInfos.get("isUsbConnected");
            s.charging = (String)deviceInfos.get("isCharging");
            s.batteryLevel = (String)deviceInfos.get("batteryLevel");
            s.batteryPercentage = (String)deviceInfos.get("batteryPercentage");
            s.hardwareVersion = (String)deviceInfos.get("hardwareVersion");
            s.csn = (String)deviceInfos.get("csn");
            s.coprocessorBootloaderVersion = (String)deviceInfos.get("coprocessorBootloaderVersion");
            s.serialNumber = (String)deviceInfos.get("serialNumber");
            s.modelName = (String)deviceInfos.get("modelName");
            s.nfcKsn = (String)deviceInfos.get("nfcKsn");
            s.messageKsn = (String)deviceInfos.get("messageKsn");
            s.mcuInfo = (String)deviceInfos.get("mcuInfo");
            // bID is optional; when it is absent, bid stays null until the pass below turns it
            // into an empty string.
            if (deviceInfos.get("bID") != null) {
                bID = (String)deviceInfos.get("bID");
            }

            s.bid = bID;
            // A key missing from the map reads as null and becomes an empty string, so later calls
            // such as batteryPercentage.equalsIgnoreCase cannot hit null.
            s.productId = s.productId == null ? "" : s.productId;
            s.vendorId = s.vendorId == null ? "" : s.vendorId;
            s.uid = s.uid == null ? "" : s.uid;
            s.pinKsn = s.pinKsn == null ? "" : s.pinKsn;
            s.trackKsn = s.trackKsn == null ? "" : s.trackKsn;
            s.emvKsn = s.emvKsn == null ? "" : s.emvKsn;
            s.macKsn = s.macKsn == null ? "" : s.macKsn;
            s.nfcKsn = s.nfcKsn == null ? "" : s.nfcKsn;
            s.messageKsn = s.messageKsn == null ? "" : s.messageKsn;
            s.firmwareVersion = s.firmwareVersion == null ? "" : s.firmwareVersion;
            s.terminalSettingVersion = s.terminalSettingVersion == null ? "" : s.terminalSettingVersion;
            s.deviceSettingVersion = s.deviceSettingVersion == null ? "" : s.deviceSettingVersion;
            s.mainProcessorVersion = s.mainProcessorVersion == null ? "" : s.mainProcessorVersion;
            s.coprocessorVersion = s.coprocessorVersion == null ? "" : s.coprocessorVersion;
            s.formatId = s.formatId == null ? "" : s.formatId;
            s.supportedTrack1 = s.supportedTrack1 == null ? "" : s.supportedTrack1;
            s.supportedTrack2 = s.supportedTrack2 == null ? "" : s.supportedTrack2;
            s.supportedTrack3 = s.supportedTrack3 == null ? "" : s.supportedTrack3;
            s.supportedNfc = s.supportedNfc == null ? "" : s.supportedNfc;
            s.bootloaderVersion = s.bootloaderVersion == null ? "" : s.bootloaderVersion;
            s.usbConnected = s.usbConnected == null ? "" : s.usbConnected;
            s.charging = s.charging == null ? "" : s.charging;
            s.batteryLevel = s.batteryLevel == null ? "" : s.batteryLevel;
            s.batteryPercentage = s.batteryPercentage == null ? "" : s.batteryPercentage;
            s.hardwareVersion = s.hardwareVersion == null ? "" : s.hardwareVersion;
            s.csn = s.csn == null ? "" : s.csn;
            s.coprocessorBootloaderVersion = s.coprocessorBootloaderVersion == null ? "" : s.coprocessorBootloaderVersion;
            s.serialNumber = s.serialNumber == null ? "" : s.serialNumber;
            s.modelName = s.modelName == null ? "" : s.modelName;
            s.nfcKsn = s.nfcKsn == null ? "" : s.nfcKsn;
            s.messageKsn = s.messageKsn == null ? "" : s.messageKsn;
            s.mcuInfo = s.mcuInfo == null ? "" : s.mcuInfo;
            s.bid = s.bid == null ? "" : s.bid;

            // parseBoolean returns true only for "true" in any letter case; a non-String value
            // throws ClassCastException, which is swallowed and keeps the previous newProtocol.
            try {
                if (deviceInfos.containsKey("isNewProtocol")) {
                    s.newProtocol = Boolean.parseBoolean((String)deviceInfos.get("isNewProtocol"));
                }
            } catch (Exception e) {
            }

            // The battery must report at least 50%, unless the device is charging and reports no percentage.
            if (!Boolean.parseBoolean((String)deviceInfos.get("isCharging")) || !s.batteryPercentage.equalsIgnoreCase("")) {
                // Stays false unless the percentage parses as a decimal int, so a non-numeric or
                // empty value fails the check. For example "49" finishes with BATTERY_LOW_ERROR
                // and returns, while "50" passes.
                boolean batteryOk = false;
                try {
                    batteryOk = Integer.parseInt(s.batteryPercentage) >= 50;
                } catch (Exception e) {
                }

                if (!batteryOk) {
                    s.finish(OtaStatus.BATTERY_LOW_ERROR, "Please connect to power source and charge up the device to 50% or above before doing OTA.");
                    return;
                }
            }

            // Only one combination is rejected: updateTypeCode 2 with newProtocol false and
            // firmwareType null finishes with SETUP_ERROR. Any other combination, such as 2, true,
            // null, goes on to the server step.
            if (LrcChecksum.updateTypeCode != 2 || s.newProtocol || LrcChecksum.firmwareType != null) {
                // LOCAL selects ServerRequestTask mode 2 and any other source selects mode 1, the
                // login request; the task runs on a new thread, so this method returns without
                // waiting.
                if (LrcChecksum.updateSource == UpdateSource.LOCAL) {
                    (new Thread(new ServerRequestTask(s, 2))).start();
                } else {
                    (new Thread(new ServerRequestTask(s, 1))).start();
                }

            } else {
                s.finish(OtaStatus.SETUP_ERROR, "Missing firmware type");
            }
        }
    }

    /**
     * A null url throws NullPointerException from equals. The value is used as a plain prefix,
     * because ServerRequestTask appends "Login" directly, so any path separator must already end
     * the url.
     */
    public static void setServerUrl(String url) {
        if(url.equals("")) {
            throw new IllegalArgumentException("Not a valid url");
        } else {
            LrcChecksum.serverUrl = url;
        }
    }

    /**
     * Queues a BlockTask built from this controller, the status, the map and code 20 on the shared
     * handler; the caller does not wait for it to run.
     */
    public final void notifyDeviceInfo(OtaStatus status, Hashtable deviceInfo) {
        Objects.toString(status);
        Objects.toString(deviceInfo);
        handler.post(new BlockTask(this, status, deviceInfo, 20));
    }
}
