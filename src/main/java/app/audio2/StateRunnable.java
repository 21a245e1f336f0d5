/*
 * Reads the owning EventHub's codec field and returns, whatever the index; owner must be non-null
 * or run throws NullPointerException.
 */
package app.audio2;

import tlv.TlvCodec;

public final class StateRunnable implements Runnable {
    public final EventHub owner;
    public final int index; // Номер действия

    public StateRunnable(EventHub eventHub, int i) {
        this.index = i;
        this.owner = eventHub;
    }

    @Override
    public final void run() {
        EventHub eventHub = this.owner;
        switch (this.index) {
            case 0: {
                TlvCodec codec = eventHub.codec;
                return;
            }
            default: {
                TlvCodec codec = eventHub.codec;
                return;
            }
        }
    }
}
