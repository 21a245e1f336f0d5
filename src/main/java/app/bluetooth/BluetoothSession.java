package app.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.Hashtable;

/**
 * Shared state of the reader session: the controller (terminal) and the open link
 * (activeSession), the command in flight and the cursors of a multi-step key load. The
 * instance's lock serialises the command tasks.
 */
public final class BluetoothSession {
    /**
     * Each constructor call overwrites instance and terminal, so the latest session and controller
     * win.
     */
    public static BluetoothSession instance;
    public static DeviceController2 terminal;
    public static ActiveSession activeSession;
    /** The link a plain reader command goes out on; the same as activeSession while one is open. */
    public static ActiveSession reader;
    public static ActiveSession connection;
    public static BluetoothDevice currentDevice;
    public static String address = "";
    public static String firmwareVersion = "";
    public static boolean active;
    public static boolean busy;
    public static boolean awaitingSwipe;
    public static boolean cancelRequested;
    public static boolean closing;
    public static boolean keyLoading;
    public static boolean lowBatteryReported;
    public static boolean useNewProtocol;
    public static Packet lastCommand;
    public static int readCount;
    public static int retryCount;
    public static int errorCount;
    public static int emvPowerFlag;
    /** Index of the key-load entry being sent. */
    public static int fieldIndex;
    /** Index of the extra data part of a "15" entry being sent. */
    public static int ledgerIndex;
    public static Object contextHandle;
    public static Object dataHandle;
    public static Object statusHandle;
    public static Object callbackHandle;
    public static Hashtable callbackData;
    public static String[] dataParts;
    public static String[] firstFields;
    public static String[] pendingLabels;
    public static String[] descriptions;
    public static int[] responseTags;

    public final Object lock = new Object();

    public BluetoothSession(DeviceController2 controller) {
        terminal = controller;
        instance = this;
    }

    public static ActiveSession getActiveSession() {
        return activeSession;
    }

    public static DeviceController2 getTerminal() {
        return terminal;
    }

    /**
     * Makes session the open link; null closes it.
     */
    public static void setActiveSession(ActiveSession session) {
        // All three fields always point at the same link, so code reading any of them agrees.
        activeSession = session;
        reader = session;
        connection = session;
    }

    /**
     * Sends the key-load entry at fieldIndex: field ID (DF70), label (DF71, as text) and data
     * (DF72), then the extra parts of a "15" entry one by one (DF73).
     */
    public void startSession() {
        synchronized (lock) {
            // No open link, no entries, or every entry already sent: nothing is sent.
            if (activeSession == null || firstFields == null || fieldIndex >= firstFields.length) {
                return;
            }
            // The label is text, so it is hex-encoded from its bytes in the platform charset
            // before tagging.
            String data = HexUtil.findTagValue(firstFields[fieldIndex], "DF70")
                    + HexUtil.findTagValue(HexUtil.toHex(pendingLabels[fieldIndex].getBytes()), "DF71")
                    + HexUtil.findTagValue(descriptions[fieldIndex], "DF72");
            // Only a "15" entry carries extra parts, one per send, picked by ledgerIndex.
            if (firstFields[fieldIndex].equalsIgnoreCase("15") && dataParts != null && ledgerIndex < dataParts.length) {
                data = data + HexUtil.findTagValue(dataParts[ledgerIndex], "DF73");
            }
            // readCount counts the payloads received since this send.
            readCount = 0;
            lastCommand = new Packet(CommandCode.INJECT_KEYS, (byte) 0, (byte) 1, HexUtil.hexToBytes(data));
            activeSession.send(lastCommand);
        }
    }

    /**
     * Takes the reader's answer to one key-load step: the answer is kept under the entry's ID and
     * the next step is sent; after the last one the collected answers go to the listener.
     */
    public void onKeyLoadResponse(boolean success, String response) {
        // Answers that arrive when no key load runs, or after the last entry, are ignored.
        if (!keyLoading || responseTags == null || fieldIndex >= responseTags.length) {
            return;
        }
        // A null answer is stored as an empty string, since Hashtable rejects null values.
        callbackData.put(responseTags[fieldIndex], response == null ? "" : response);
        // The first failed step ends the load; the answers collected so far go with it.
        if (!success) {
            keyLoading = false;
            terminal.listener.onReturnInjectMasterKeyResult(false, callbackData);
            return;
        }
        // Steps through the parts of a "15" entry before moving on; e.g. with three parts
        // ledgerIndex goes 0, 1, 2, then fieldIndex advances and ledgerIndex returns to 0.
        if (firstFields[fieldIndex].equalsIgnoreCase("15") && dataParts != null && ledgerIndex + 1 < dataParts.length) {
            ledgerIndex++;
        } else {
            fieldIndex++;
            ledgerIndex = 0;
        }
        if (fieldIndex < firstFields.length) {
            startSession();
        } else {
            keyLoading = false;
            terminal.listener.onReturnInjectMasterKeyResult(true, callbackData);
        }
    }

    /**
     * Closes the open link of the given type.
     */
    public void endSession(ConnectionType type) {
        synchronized (lock) {
            ActiveSession session = activeSession;
            // A link of another type stays open, but the busy and key-load flags are cleared
            // either way.
            if (session != null && session.connectionType == type) {
                session.stop();
                setActiveSession(null);
            }
            busy = false;
            keyLoading = false;
        }
    }

    /**
     * Stops the command in flight: its timers end and no answer is awaited any more.
     */
    public void cancel() {
        // The flags are set before waiters are woken, so a woken thread already sees the cancel.
        cancelRequested = true;
        keyLoading = false;
        awaitingSwipe = false;
        ActiveSession session = activeSession;
        if (session != null) {
            session.stopTransfer();
            // notifyAll needs the monitor held, or it throws IllegalMonitorStateException.
            synchronized (session.responseLock) {
                session.responseLock.notifyAll();
            }
        }
    }
}
