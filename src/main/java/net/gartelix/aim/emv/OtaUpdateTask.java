/*
 * Runnable posted by OtaUpdateHolder two seconds after a firmware or config result. run() calls
 * updateButtons() on the holder's activity for every action value, because both branches of the
 * switch make the same call.
 */
package net.gartelix.aim.emv;

public final class OtaUpdateTask implements Runnable {
    public final int action;
    public final OtaUpdateHolder listener;

    public OtaUpdateTask(OtaUpdateHolder listener, int action) {
        this.action = action;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                this.listener.activity.updateButtons();
                return;
            default:
                this.listener.activity.updateButtons();
                return;
        }
    }
}
