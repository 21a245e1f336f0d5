// Stand-in for the card-reader SDK's device controller (offline mode of TerminalLink): no reader is ever connected, so every request is refused and disconnects only reset the link state.
package controller;

import android.util.Log;

import java.util.Hashtable;

public final class BBDeviceController {
    /** 0 none, 2 Bluetooth 2, 4 Bluetooth low energy; stays 0 here. */
    public int connectedLink;

    public final void disconnectBluetoothV2() {
        if (connectedLink == 2) {
            connectedLink = 0;
        }
    }

    public final void disconnectBluetoothV4() {
        if (connectedLink == 4) {
            connectedLink = 0;
        }
    }

    /** Every request answers false: there is no reader to take it. */
    private boolean refuse(String request) {
        Log.w("BBDeviceController", request + ": no reader connected");
        return false;
    }

    public final boolean sendData(Hashtable data) {
        return refuse("sendData");
    }

    public final boolean stopTransaction() {
        return refuse("stopTransaction");
    }

    public final boolean reset() {
        return refuse("reset");
    }

    public final boolean checkCard(Hashtable data) {
        return refuse("checkCard");
    }

    public final boolean startEmv(Hashtable data) {
        return refuse("startEmv");
    }

    public final boolean startAmount(Hashtable data) {
        return refuse("startAmount");
    }

    public final boolean selectSlot(int slot) {
        return refuse("selectSlot");
    }

    public final boolean setCardReaderLed(boolean on) {
        return refuse("setCardReaderLed");
    }

    public final boolean setKeyBeep(boolean on) {
        return refuse("setKeyBeep");
    }

    public final boolean setPinSource(String source) {
        return refuse("setPinSource");
    }

    public final boolean setDateTime(String dateTime) {
        return refuse("setDateTime");
    }
}
