/*
 * Holds a listener adapter, a GpioAccess queue and an int state that starts at 0; handler is bound
 * to the main looper, so work posted to it runs on the main thread.
 */
package app.bluetooth;

import android.os.Handler;
import android.os.Looper;
import app.pos.PosListenerAdapter;

public final class DeviceController
{
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PosListenerAdapter listener;
    public int state;
    public final GpioAccess queue;

    public DeviceController(PosListenerAdapter adapter)
    {
        this.listener = adapter;
        synchronized (this)
        {
            this.state = 0;
        }
        this.queue = new GpioAccess();
    }
}
