/*
 * Drives a printer through the ePOS2 native layer. The constructor prepares logging and the native
 * environment, then creates a native handle kept in the inherited mPrinterHandle; connect,
 * disconnect, sendLFCData and getStatus pass that handle to native calls. Those calls log their
 * entry and, on most paths, their return status; an Epos2Exception is logged and rethrown. Device
 * events arrive through three private callbacks that forward to listeners stored by the setters,
 * and finalize clears the listeners and releases the handle. Transaction, interval-setting and
 * force operations always throw status 15, and the logo methods do nothing.
 */
package com.epson.epos2.printer;

import dsp.Biquad;

import android.content.Context;
import android.graphics.Bitmap;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.storage.ConnectionInfo;

import java.lang.reflect.Method;

public class  LFCPrinter extends CommonPrinter {

    public static final int BATTERY_LEVEL_0 = 0;
    public static final int BATTERY_LEVEL_1 = 1;
    public static final int BATTERY_LEVEL_2 = 2;
    public static final int BATTERY_LEVEL_3 = 3;
    public static final int BATTERY_LEVEL_4 = 4;
    public static final int BATTERY_LEVEL_5 = 5;
    public static final int BATTERY_LEVEL_6 = 6;

    public static final int EVENT_BATTERY_ENOUGH = 10;

    public static final int EVENT_BATTERY_EMPTY = 11;

    public static final int EVENT_REMOVAL_WAIT_PAPER = 16;

    public static final int EVENT_REMOVAL_WAIT_NONE  = 17;



    /**
     * Series codes; the constructor passes series straight to nativeEpos2CreateHandle.
     */
    public static final int TM_L90LFC = 26;

    public static final int TM_L100 = 28;



    /**
     * Listener fields: stored only while a handle exists (see the setters), read by the private
     * callbacks, nulled by finalize.
     */
    private LFCStatusChangeListener  mStatusChangeListener;

    private LFCSendCompleteListener  mSendCompleteListener;

    private LFCPrintCompleteListener mPrintCompleteListener;





    /**
     * Order matters: the log functions are initialized before the first log call, and the storage
     * path and native environment are set up before the handle is created. A failure in the
     * reflective native-environment setup is only logged and printed, and construction continues.
     * A nonzero status from handle creation throws Epos2Exception, so no return log is written and
     * no object results.
     */
    public LFCPrinter(int series, int lang, Context context) throws Epos2Exception {
        this();
        initializeOuputLogFunctions(context);
        ConnectionInfo.setStoragePath(context);
        String CLASS_NAME = "LFCPrinter";
        outputLogCallFunction(CLASS_NAME, series, lang, context);

        try {
            // Looks the initializer class up by name and opens its declared
            // initializeNativeEnv(Context) with setAccessible, then invokes it with the Class
            // object as receiver and the context as argument.
            Class<?> NativeInitializer = Class.forName("com.epson.epos2.NativeInitializer");
            Method method = NativeInitializer.getDeclaredMethod("initializeNativeEnv",
                                                                Context.class);
            method.setAccessible(true);
            method.invoke(NativeInitializer, context);
        }
        catch (Exception e) {
            outputException(CLASS_NAME, e);
            e.printStackTrace();
        }

        // Kept for connect, which hands it to nativeEpos2Connect.
        this.mContext = context;

        initializeLFCPrinterInstance(series, lang);

        outputLogReturnFunction(CLASS_NAME, 0, series, lang, context);
    }

    /**
     * Reachable only through this(), so every instance goes through the public constructor's
     * setup.
     */
    private LFCPrinter() {
        super();
    }





    private void initializeLFCPrinterInstance(int series, int lang) throws Epos2Exception {
        // The one-element array serves as an out-parameter: the native call writes the new handle
        // into slot 0.
        long[] printer = new long[1];

        int status = nativeEpos2CreateHandle(series, lang, printer);

        // A nonzero status becomes the exception's status, and mPrinterHandle keeps its previous
        // value.
        if (status != 0) {
            throw new Epos2Exception(status);
        }

        this.mPrinterHandle = printer[0];

        // Clears the local copy; the handle now lives only in mPrinterHandle.
        printer[0] = 0L;
    }




    /**
     * Native entry points that take the handle from mPrinterHandle; the callers treat an int
     * result of zero as success and any other value as an error status.
     */
    public native int nativeEpos2CreateHandle(int series, int lang, long[] handle);
    public native int nativeEpos2DestroyHandle(long handle);
    public native int nativeEpos2Connect(long handle, String target, long timeout, Object context);
    public native int nativeEpos2Disconnect(long handle);
    public native int nativeEpos2SendLFCData(long handle, long sendTabCode, long retryTimeout);
    public native String nativeEpos2GetAdmin(long handle);
    public native String nativeEpos2GetLocation(long handle);
    public native LFCPrinterStatusInfo nativeEpos2GetStatus(long handle);












    /**
     * No Java code in this class calls this private method; the annotation silences the unused
     * warning. With no status listener set, the event is neither forwarded nor logged as an event,
     * though the call and return are still logged.
     */
    @SuppressWarnings("unused")
    private void onLFCStatusChange(final int eventType) {
        String CLASS_NAME = "onLFCStatusChange";
        outputLogCallFunction(CLASS_NAME,
                              eventType,
                              this
                             );

        if (this.mStatusChangeListener != null) {
            mStatusChangeListener.onLFCStatusChange(LFCPrinter.this, eventType);
            outputLogEvent(CLASS_NAME, "eventType->", eventType);
        }

        outputLogReturnFunction(CLASS_NAME,
                                0,
                                eventType,
                                this
                               );
    }









    /**
     * Same shape as onLFCStatusChange: forwards the result to the print-complete listener if one
     * is set, with call, event and return logs around it.
     */
    @SuppressWarnings("unused")
    private void onPrintComplete(final int result) {
        String CLASS_NAME = "onPrintComplete";
        outputLogCallFunction(CLASS_NAME,
                              result,
                              this
                             );

        if (mPrintCompleteListener != null) {
            mPrintCompleteListener.onPrintComplete(LFCPrinter.this, result);
            outputLogEvent(CLASS_NAME, result);
        }

        outputLogReturnFunction(CLASS_NAME,
                                0,
                                result,
                                this
                               );
    }





    /**
     * status must be non-null, because its fields are read into locals before anything is logged;
     * a null one throws before the call log. Those values reach the event log only when a
     * send-complete listener is set, after the listener returns.
     */
    @SuppressWarnings("unused")
    private void onSendComplete(final int retryCount, final int result, final LFCPrinterStatusInfo status) {
        int connection = status.getConnection();
        int online = status.getOnline();
        int coverOpen = status.getCoverOpen();
        int paper = status.getPaper();
        int paperFeed = status.getPaperFeed();
        int panelSwitch = status.getPanelSwitch();
        int waitOnline = status.getOnline();
        int drawer = status.getDrawer();
        int errorStatus = status.getErrorStatus();
        int autoRecoverError = status.getAutoRecoverError();
        int buzzer = status.getBuzzer();
        int adapter = status.getAdapter();
        int batteryLevel = status.getBatteryLevel();
        int removalWaiting = status.getRemovalWaiting();

        String CLASS_NAME = "onSendComplete";
        outputLogCallFunction(CLASS_NAME,
                              retryCount,
                              result,
                              status,
                              this
                             );

        if (mSendCompleteListener != null) {
            mSendCompleteListener.onSendComplete(LFCPrinter.this, retryCount, result, status);
            outputLogEvent(CLASS_NAME,
                           "code->",
                            result,
                           "connection->",
                            connection,
                           "online->",
                            online,
                           "coverOpen->",
                            coverOpen,
                           "paper->",
                            paper,
                           "paperFeed->",
                            paperFeed,
                           "panelSwitch->",
                            panelSwitch,
                           "waitOnline->",
                            waitOnline,
                           "drawer->",
                            drawer,
                           "errorStatus->",
                            errorStatus,
                           "autoRecoverError->",
                            autoRecoverError,
                           "buzzer->",
                            buzzer,
                           "adapter->",
                            adapter,
                           "batteryLevel->",
                            batteryLevel,
                           "removalWaiting->",
                            removalWaiting
                          );
        }

        outputLogReturnFunction(CLASS_NAME,
                                0,
                                retryCount,
                                result,
                                status,
                                this
                               );
    }

    /**
     * Always throws status 15 without touching the handle; endTransaction, the three force methods
     * and setInterval do the same.
     */
    @Override
    public void beginTransaction() throws Epos2Exception {
        throw new Epos2Exception(15);
    }

    /**
     * A null target fails with status 1 before the handle is checked. The native connect gets the
     * context saved by the constructor. Only Epos2Exception is caught: it is logged with its
     * status and rethrown after the return log.
     */
    public void connect(String target, int timeout) throws Epos2Exception {
        String CLASS_NAME = "connect";
        outputLogCallFunction(CLASS_NAME,
                              target,
                              timeout
                             );

        Epos2Exception resultException = null;

        try {
            if (target == null) {
                throw new Epos2Exception(1);
            }

            checkHandle();

            int status = nativeEpos2Connect(mPrinterHandle, target, timeout, mContext);

            if (status != 0) {
                throw new Epos2Exception(status);
            }

            // Applies mInterval only after the connection succeeded.
            nativeEpos2SetInterval(mPrinterHandle, this.mInterval);
        }
        catch (Epos2Exception e) {
            resultException = e;
            outputException(CLASS_NAME, e);
        }

        if (resultException == null) {
            outputLogReturnFunction(CLASS_NAME,
                                    0,
                                    target,
                                    timeout
                                   );
        }
        else {
            outputLogReturnFunction(CLASS_NAME,
                                    resultException.getErrorStatus(),
                                    target,
                                    timeout
                                   );
            throw resultException;
        }
    }

    /**
     * Same pattern as connect without arguments: check the handle, call native disconnect, turn a
     * nonzero status into Epos2Exception, log the return with that status, then rethrow.
     */
    public void disconnect() throws Epos2Exception {
        String CLASS_NAME = "disconnect";
        outputLogCallFunction(CLASS_NAME);

        Epos2Exception resultException = null;

        try {
            checkHandle();

            int status = nativeEpos2Disconnect(this.mPrinterHandle);

            if (status != 0) {
                throw new Epos2Exception(status);
            }
        }
        catch (Epos2Exception e) {
            resultException = e;
            outputException(CLASS_NAME, e);
        }

        if (resultException == null) {
            outputLogReturnFunction(CLASS_NAME,
                                    0
                                   );
        }
        else {
            outputLogReturnFunction(CLASS_NAME,
                                    resultException.getErrorStatus()
                                   );
            throw resultException;
        }
    }

    @Override
    public void endTransaction() throws Epos2Exception {
        throw new Epos2Exception(15);
    }

    /**
     * Listeners are nulled first, so callbacks arriving during teardown find no listener to call.
     */
    @Override
    public void finalize()
    throws Throwable {
        String CLASS_NAME = "finalize";
        outputLogCallFunction(CLASS_NAME);

        mStatusChangeListener  = null;
        mSendCompleteListener  = null;
        mPrintCompleteListener = null;

        try {
            // A zero handle means nothing to release. Disconnect, clearing the command buffer and
            // destroying the handle run in that order with their statuses ignored; resetting the
            // field to zero keeps a second run from releasing the handle again.
            if (this.mPrinterHandle != 0L) {
                nativeEpos2Disconnect(this.mPrinterHandle);
                nativeEpos2ClearCommandBuffer(this.mPrinterHandle);
                nativeEpos2DestroyHandle(this.mPrinterHandle);

                this.mPrinterHandle = 0L;
            }
        }
        finally {
            // Runs even if a native call throws; in that case the return log below is skipped.
            super.finalize();
        }

        outputLogReturnFunction(CLASS_NAME,
                                0
                               );
    }






    @Override
    public void forcePulse(int timeout, int pin, int time) throws Epos2Exception {
        throw new Epos2Exception(15);
    }

    @Override
    public void forceRecover(int timeout) throws Epos2Exception {
        throw new Epos2Exception(15);
    }

    @Override
    public void forceReset(int timeout) throws Epos2Exception {
        throw new Epos2Exception(15);
    }

    /**
     * Returns an empty string without querying the device; getLocation does the same.
     */
    public String getAdmin() {
        return "";
    }

    @Override
    public int getInterval() {
        // Returns the inherited mInterval, which setInterval here cannot change because it always
        // throws; connect sends this value to the native layer.
        return this.mInterval;
    }

    public String getLocation() {
        return "";
    }

    /**
     * Returns null, not an empty array, so callers must check for null before iterating.
     */
    public LogoKeyCode[] getLogoList() {
        return null;
    }

    /**
     * Unlike the other native-backed calls, this reads the status without checkHandle and never
     * throws; a null result is logged with status 257 and returned as null.
     */
    public LFCPrinterStatusInfo getStatus() {
        String CLASS_NAME = "getStatus";
        outputLogCallFunction(CLASS_NAME);

        LFCPrinterStatusInfo status = nativeEpos2GetStatus(mPrinterHandle);

        if (status != null) {
            int connection = status.getConnection();
            // Each field is passed with its label to Biquad.pair, and the results go to the return
            // log.
            Object connectionEntry = Biquad.pair("connection->", connection);
            int online = status.getOnline();
            Object onlineEntry = Biquad.pair("online->", online);
            int coverOpen = status.getCoverOpen();
            Object coverOpenEntry = Biquad.pair("coverOpen->", coverOpen);
            int paper = status.getPaper();
            Object paperEntry = Biquad.pair("paper->", paper);
            int paperFeed = status.getPaperFeed();
            Object paperFeedEntry = Biquad.pair("paperFeed->", paperFeed);
            int panelSwitch = status.getPanelSwitch();
            Object panelSwitchEntry = Biquad.pair("panelSwitch->", panelSwitch);
            int waitOnline = status.getOnline();
            Object waitOnlineEntry = Biquad.pair("waitOnline->", waitOnline);
            int drawer = status.getDrawer();
            Object drawerEntry = Biquad.pair("drawer->", drawer);
            int errorStatus = status.getErrorStatus();
            Object errorStatusEntry = Biquad.pair("errorStatus->", errorStatus);
            int autoRecoverError = status.getAutoRecoverError();
            Object autoRecoverErrorEntry = Biquad.pair("autoRecoverError->", autoRecoverError);
            int buzzer = status.getBuzzer();
            Object buzzerEntry = Biquad.pair("buzzer->", buzzer);
            int adapter = status.getAdapter();
            Object adapterEntry = Biquad.pair("adapter->", adapter);
            int batteryLevel = status.getBatteryLevel();
            Object batteryLevelEntry = Biquad.pair("batteryLevel->", batteryLevel);
            int removalWaiting = status.getRemovalWaiting();
            outputLogReturnFunction(CLASS_NAME,
                                    0,
                                    connectionEntry,
                                    onlineEntry,
                                    coverOpenEntry,
                                    paperEntry,
                                    paperFeedEntry,
                                    panelSwitchEntry,
                                    waitOnlineEntry,
                                    drawerEntry,
                                    errorStatusEntry,
                                    autoRecoverErrorEntry,
                                    buzzerEntry,
                                    adapterEntry,
                                    batteryLevelEntry,
                                    Biquad.pair("removalWaiting->", removalWaiting)
                                   );
        }
        else {
            outputLogReturnFunction(CLASS_NAME,
                                    257
                                   );
        }

        return status;
    }

    /**
     * Empty body: the arguments are ignored and nothing is registered; unregisterAllLogo and
     * unregisterLogo are empty too.
     */
    public void registerLogo(int key1, int key2, Bitmap data, int width, int color, int mode, int halftone, int brightness, int compress, int level, double tone) {
    }

    /**
     * tabCode and retryTimeout widen to long for the native call. A failure is logged with its
     * status and rethrown; on success no return log is written.
     */
    public void sendLFCData(int tabCode, int retryTimeout) throws Epos2Exception {
        String CLASS_NAME = "sendLFCData";
        outputLogCallFunction(CLASS_NAME,
                              tabCode,
                              retryTimeout
                             );

        Epos2Exception resultException = null;

        try {
            checkHandle();

            int status = nativeEpos2SendLFCData(mPrinterHandle, tabCode, retryTimeout);

            if (status != 0) {
                throw new Epos2Exception(status);
            }
        }
        catch (Epos2Exception e) {
            resultException = e;
            outputException(CLASS_NAME, e);
        }

        if (resultException != null) {
            outputLogReturnFunction(CLASS_NAME,
                                    resultException.getErrorStatus(),
                                    tabCode,
                                    retryTimeout
                                   );
            throw resultException;
        }
    }

    @Override
    public void setInterval(int interval) throws Epos2Exception {
        throw new Epos2Exception(15);
    }

    /**
     * While mPrinterHandle is zero the call is logged and ignored, keeping any previous listener.
     * Otherwise the argument replaces the listener, and null clears it. No return is logged.
     */
    public void setPrintCompleteEventListener(LFCPrintCompleteListener listener) {
        String CLASS_NAME = "setPrintCompleteEventListener";
        outputLogCallFunction(CLASS_NAME,
                              listener
                             );

        if (mPrinterHandle == 0L) {
            return;
        }
        if (listener != null) {
            mPrintCompleteListener = listener;
        }
        else {
            mPrintCompleteListener = null;
        }
    }

    /**
     * Same rules as setPrintCompleteEventListener, for the send-complete callback.
     */
    public void setSendCompleteEventListener(LFCSendCompleteListener listener) {
        String CLASS_NAME = "setSendCompleteEventListener";
        outputLogCallFunction(CLASS_NAME,
                              listener
                             );

        if (mPrinterHandle == 0L) {
            return;
        }
        if (listener != null) {
            mSendCompleteListener = listener;
        }
        else {
            mSendCompleteListener = null;
        }
    }


    /**
     * Same rules as setPrintCompleteEventListener, for the status-change callback.
     */
    public void setStatusChangeEventListener(LFCStatusChangeListener listener) {
        String CLASS_NAME = "setStatusChangeEventListener";
        outputLogCallFunction(CLASS_NAME,
                              listener
                             );

        if (mPrinterHandle == 0L) {
            return;
        }
        if (listener != null) {
            mStatusChangeListener = listener;
        }
        else {
            mStatusChangeListener = null;
        }
    }

    public void unregisterAllLogo() {
    }

    public void unregisterLogo(int key1, int key2) {

    }

}
