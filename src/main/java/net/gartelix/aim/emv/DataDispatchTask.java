/*
 * Runnable that forwards one Hashtable to a reader call chosen by an integer action code. The
 * table, the code and the owning UpdateTask are fixed at construction. run() sends action 0 to
 * o0.l_2.c.q, action 1 to o0.l_2.c.s and every other value to o0.l_2.c.v. Each send is gated on
 * FendeLioController reporting a plugged audio device, and exceptions raised inside the try blocks
 * are printed and dropped.
 */
package net.gartelix.aim.emv;

import java.util.Hashtable;
import java.util.Objects;

import app.fendelio.FendeLioController;

public final class DataDispatchTask implements Runnable {
    /**
     * Selects the path in run(): 0 and 1 each have a case, and any other value, including
     * negatives, takes the default branch.
     */
    public final int action;
    public final Hashtable data;
    /**
     * Read only on the default branch, when no audio device is plugged, to report
     * AUDIO_DEVICE_NOT_CONNECTED through its listener.
     */
    public final UpdateTask owner;

    public DataDispatchTask(UpdateTask owner, Hashtable data, int action) {
        this.action = action;
        this.owner = owner;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Hashtable hashtable = this.data;
        switch (this.action) {
            case 0:
                try {
                    // Audio readers are only sent data while plugged in
                    if (EmvReaderService.connectionType == ConnectionType.AUDIO) {
                        if (FendeLioController.isAudioDevicePlugged()) {
                            Objects.toString(hashtable);
                            o0.l_2.c.q(hashtable);
                            return;
                        }
                        // On an audio connection with nothing plugged in, the table is dropped
                        // silently here, with no error report, unlike the default branch.
                        return;
                    }
                    // Non-audio connections send at once, without any plug check.
                    Objects.toString(hashtable);
                    o0.l_2.c.q(hashtable);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                try {
                    // Same gating as action 0, ending in the s call instead of q.
                    if (EmvReaderService.connectionType == ConnectionType.AUDIO) {
                        if (FendeLioController.isAudioDevicePlugged()) {
                            Objects.toString(hashtable);
                            o0.l_2.c.s(hashtable);
                            return;
                        }
                        return;
                    }
                    Objects.toString(hashtable);
                    o0.l_2.c.s(hashtable);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            default:
                // Unlike actions 0 and 1, FendeLioController.isAudioDevicePlugged() is required for
                // every connection type. When it is false, the error goes to the owner's listener.
                if (FendeLioController.isAudioDevicePlugged()) {
                    try {
                        Objects.toString(hashtable);
                        o0.l_2.c.v(hashtable);
                        return;
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        return;
                    }
                }
                // This call sits outside every try block, so an exception thrown from it
                // propagates out of run().
                this.owner.listener.k(ReaderUpdateError.AUDIO_DEVICE_NOT_CONNECTED, "device not connected");
                return;
        }
    }
}
