package net.gartelix.aim.emv;

import android.content.Context;

import java.util.Hashtable;

/**
 * A remote update of the reader: the firmware, the configuration, or both. The request is sent to
 * the reader's update controller on a worker thread (DataDispatchTask); the controller's progress
 * and result, and errors, go to listener, which is also the callback given by the screen.
 */
public final class UpdateTask implements o0.f_2 {
    /** The update started last; the update screens reach it from their callbacks. */
    public static UpdateTask current;

    public final Context context;
    public final boolean sandbox;
    public final EmvReaderListener callback;
    public final EmvReaderListener listener;
    /** The request waiting to be sent (see startUpdate), and which update it is (0 firmware, 1 configuration). */
    public Hashtable request;
    public int action;
    public UpdateType type;

    public UpdateTask(Context context, boolean sandbox, EmvReaderListener callback) {
        this.context = context;
        this.sandbox = sandbox;
        this.callback = callback;
        // callback and listener are the same object; all progress and results go to listener.
        this.listener = callback;
        // Each new task replaces current, so only the latest update can be reached statically.
        current = this;
    }

    private Hashtable newRequest() {
        Hashtable params = new Hashtable();
        // The flag is sent as the text "true" or "false".
        params.put("isSandbox", sandbox ? "true" : "false");
        return params;
    }

    public void updateFirmware() {
        request = newRequest();
        action = 0;
        type = UpdateType.FIRMWARE_UPDATE;
        startUpdate();
    }

    /** Updates the configuration; with all set, the firmware is brought up to date as well. */
    public void updateConfig(boolean all) {
        request = newRequest();
        request.put("updateFirmware", all ? "true" : "false");
        action = 1;
        type = all ? UpdateType.ALL : UpdateType.CONFIG_UPDATE;
        startUpdate();
    }

    /** Sends the waiting request to the reader. */
    public void startUpdate() {
        Hashtable params = request;
        // With no waiting request, because it was already sent or never built, start and resume do
        // nothing.
        if (params == null) {
            return;
        }
        // The request is cleared before the thread starts, so a second startUpdate or resume
        // cannot send it again.
        request = null;
        o0.l_2.c.listener = this;
        new Thread(new DataDispatchTask(this, params, action)).start();
    }

    /** The reader is back (after a wait for the device): the update goes on. */
    public void resume() {
        startUpdate();
    }

    // The update controller's callbacks: the progress, and the result of the update that was asked for.

    @Override
    public void z(double progress) {
        // Progress is passed on for both actions.
        listener.N(progress);
    }

    @Override
    public void t(o0.i_2 result, String message) {
        // t passes the result on only for a firmware update (action 0); F passes it on for either
        // action.
        if (action == 0) {
            // Mapped by constant name, so both enums need the same names or valueOf throws
            // IllegalArgumentException.
            listener.h(type, device.ota.OtaStatus.valueOf(result.name()), message);
        }
    }

    @Override
    public void F(o0.i_2 result, String message) {
        listener.h(type, device.ota.OtaStatus.valueOf(result.name()), message);
    }

    @Override
    public void G(o0.i_2 result, Hashtable target) {
    }

    @Override
    public void E(o0.i_2 result, String message) {
    }
}
