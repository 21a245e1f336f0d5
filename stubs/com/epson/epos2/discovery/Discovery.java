// Stand-in for the Epson ePOS2 SDK's Discovery, a device search: no printer radio or USB host is driven here; the printers it reports are the ones named by the system property epos2.printers ("name=target;name=target").
package com.epson.epos2.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.epson.epos2.Epos2Exception;

public class Discovery {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_PRINTER = 1;
    private static boolean running;

    private Discovery() {}

    public static synchronized void start(Context context, FilterOption filter, final DiscoveryListener listener) throws Epos2Exception {
        if (context == null || filter == null || listener == null) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
        if (running) {
            throw new Epos2Exception(Epos2Exception.ERR_PROCESSING);
        }
        running = true;
        String named = System.getProperty("epos2.printers", "");
        Handler handler = new Handler(Looper.getMainLooper());
        for (String entry : named.split(";")) {
            int eq = entry.indexOf('=');
            if (eq <= 0 || eq == entry.length() - 1) {
                continue;
            }
            final DeviceInfo info = new DeviceInfo(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
            // As a device search, it reports what it finds after it has looked, not at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (Discovery.class) {
                        if (!running) {
                            return;
                        }
                    }
                    listener.onDiscovery(info);
                }
            }, 500);
        }
    }

    public static synchronized void stop() throws Epos2Exception {
        running = false;
    }
}
