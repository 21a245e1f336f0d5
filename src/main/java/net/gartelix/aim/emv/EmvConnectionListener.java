package net.gartelix.aim.emv;

/**
 * The reader controller's listener of an EmvReaderService connection: connection, device
 * information, progress and errors go on to EmvReaderService.listener; the transaction callbacks
 * do not apply to a connection made for configuration and updates.
 */
public final class EmvConnectionListener implements app.fendelio.ReaderListener {

    /**
     * Both the reader's disconnect and its completion end the link the same way.
     */
    private static void disconnected() {
        EmvReaderService.connected = false;
        CardEntryMode3.connectionState = ConnectionState.CONNECTION_NOT_STARTED;
        if (EmvReaderService.listener != null) {
            EmvReaderService.listener.m();
        }
    }

    @Override
    public void onBusy() {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onSwitchChanged(boolean value) {
    }

    /**
     * The listener hears c with the device first, then b; the scan listener hears c as well.
     */
    @Override
    public void onDeviceConnected(android.bluetooth.BluetoothDevice bluetoothDevice) {
        EmvReaderService.connected = true;
        CardEntryMode3.connectionState = ConnectionState.CONNECTION_INITIALIZED;
        if (EmvReaderService.listener != null) {
            EmvReaderService.listener.c(bluetoothDevice);
            // Called after c, so the listener already has the device when told of the connection.
            EmvReaderService.listener.b();
        }
        if (EmvReaderService.scanListener != null) {
            // A connection made from the scan list clears listener, so only the scan listener
            // hears of it.
            EmvReaderService.scanListener.c(bluetoothDevice);
        }
    }

    @Override
    public void onDeviceFound(String text, boolean flag) {
    }

    @Override
    public void onError(app.fendelio.ReaderError readerError) {
        // Only the state is reset; connected keeps its value until a disconnect.
        CardEntryMode3.connectionState = ConnectionState.CONNECTION_NOT_STARTED;
        if (EmvReaderService.listener != null) {
            EmvReaderService.listener.Q(readerError);
        }
    }

    @Override
    public void onInfo(String text) {
    }

    @Override
    public void onSuspended() {
    }

    @Override
    public void onSlotsListed(java.util.List items) {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onStarted() {
    }

    /**
     * No device here, so the listener gets only b, never c.
     */
    @Override
    public void onConnected() {
        EmvReaderService.connected = true;
        CardEntryMode3.connectionState = ConnectionState.CONNECTION_INITIALIZED;
        if (EmvReaderService.listener != null) {
            EmvReaderService.listener.b();
        }
    }

    @Override
    public void onDisconnected() {
        disconnected();
    }

    @Override
    public void onLockChanged(boolean value) {
    }

    @Override
    public void onSignalChanged(boolean value) {
    }

    @Override
    public void onDataEvent(app.fendelio.TlvStatus tlvStatus) {
    }

    @Override
    public void onListReceived(java.util.List items) {
        if (EmvReaderService.listener != null) {
            EmvReaderService.listener.d(items);
        }
    }

    @Override
    public void onPowerChanged(boolean value) {
    }

    @Override
    public void onTrackData(app.fendelio.CardEntryMode cardEntryMode) {
    }

    @Override
    public void onKeyStateChanged(boolean value) {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onDataReceived(app.fendelio.DisplayMessage displayMessage) {
    }

    @Override
    public void onCardEvent(app.fendelio.PinEntryResult pinEntryResult, String text) {
    }

    @Override
    public void onMessageResult(String text, boolean flag) {
        if (EmvReaderService.listener != null) {
            EmvReaderService.listener.P(text, flag);
        }
    }

    @Override
    public void onVolumeLevel(double level) {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onPrompt(String text) {
    }

    @Override
    public void onResponse(app.fendelio.CardReadStatus cardReadStatus, java.util.Hashtable params) {
    }

    @Override
    public void onInfoMessage(String text) {
    }

    @Override
    public void onDeviceNameRead(String text, boolean flag) {
    }

    @Override
    public void onAbort() {
    }

    @Override
    public void onTransactionResult(app.fendelio.DeviceErrorCode deviceErrorCode, String text) {
    }

    @Override
    public void onConfigChanged(java.util.Hashtable params) {
    }

    @Override
    public void onRecordRead(String text, int index, String value, boolean flag) {
    }

    /**
     * The int progress is passed on as the double 0 to 100 that N expects; flag is dropped.
     */
    @Override
    public void onProgress(int progress, boolean flag) {
        if (EmvReaderService.listener != null) {
            EmvReaderService.listener.N(progress);
        }
    }

    @Override
    public void onInitResult(boolean value) {
    }

    @Override
    public void onKeysReceived(java.util.Hashtable params) {
    }

    @Override
    public void onOpenResult(boolean value) {
    }

    @Override
    public void onStatusUpdate(app.fendelio.PrinterStatus printerStatus) {
    }

    @Override
    public void onStatusWithParams(boolean flag, java.util.Hashtable params) {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onWarning(String text) {
    }

    @Override
    public void onCommandResult(app.fendelio.CardRecord cardRecord) {
    }

    @Override
    public void onOutcome(app.fendelio.PinEntryStatus pinEntryStatus, java.util.Hashtable params) {
    }

    @Override
    public void onParamsReceived(java.util.Hashtable params) {
        if (EmvReaderService.listener != null) {
            EmvReaderService.listener.a(params);
        }
    }

    @Override
    public void onVendorEvent(app.fendelio.TransactionResult transactionResult) {
    }

    @Override
    public void onCheckDone(boolean flag, java.util.Hashtable params) {
    }

    @Override
    public void onEmvResult(app.fendelio.AlertLevel alertLevel) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onLog(String text) {
    }

    @Override
    public void onCompleted() {
        disconnected();
    }

    @Override
    public void onItemsReceived(java.util.ArrayList items) {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onFault(app.fendelio.InputDevice inputDevice) {
    }
}
