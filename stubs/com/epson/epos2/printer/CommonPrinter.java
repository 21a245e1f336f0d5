// Stand-in for the Epson ePOS2 SDK's CommonPrinter, the base of its printer classes: holds the context, handle and status interval; there is no native printer library here, so a printer never gets a handle and its device calls fail with an Epos2Exception.
package com.epson.epos2.printer;

import android.content.Context;
import android.util.Log;

import com.epson.epos2.Epos2Exception;

import java.util.Arrays;

public abstract class CommonPrinter {
    public static final int PARAM_DEFAULT = -2;
    protected Context mContext;
    protected long mPrinterHandle;
    protected int mInterval = 3000;

    protected CommonPrinter() {
    }

    protected void initializeOuputLogFunctions(Context context) {
    }

    /** Throws unless the printer holds a device handle. */
    protected void checkHandle() throws Epos2Exception {
        if (mPrinterHandle == 0L) {
            throw new Epos2Exception(Epos2Exception.ERR_MEMORY);
        }
    }

    protected int nativeEpos2ClearCommandBuffer(long handle) {
        return 0;
    }

    protected int nativeEpos2SetInterval(long handle, int interval) {
        return handle == 0L ? Epos2Exception.ERR_MEMORY : 0;
    }

    public abstract void beginTransaction() throws Epos2Exception;

    public abstract void endTransaction() throws Epos2Exception;

    public void forcePulse(int timeout, int pin, int time) throws Epos2Exception {
        throw new Epos2Exception(Epos2Exception.ERR_UNSUPPORTED);
    }

    public void forceRecover(int timeout) throws Epos2Exception {
        throw new Epos2Exception(Epos2Exception.ERR_UNSUPPORTED);
    }

    public void forceReset(int timeout) throws Epos2Exception {
        throw new Epos2Exception(Epos2Exception.ERR_UNSUPPORTED);
    }

    public int getInterval() {
        return mInterval;
    }

    public void setInterval(int interval) throws Epos2Exception {
        if (interval < 1000) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
        mInterval = interval;
    }

    protected void outputLogCallFunction(String function, Object... args) {
        Log.v("Epos2", "call " + function + Arrays.toString(args));
    }

    protected void outputLogReturnFunction(String function, int status, Object... args) {
        Log.v("Epos2", "return " + function + " status=" + status + Arrays.toString(args));
    }

    protected void outputLogEvent(String function, Object... args) {
        Log.v("Epos2", "event " + function + Arrays.toString(args));
    }

    protected void outputException(String function, Exception e) {
        Log.w("Epos2", function, e);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
