package app.callback;

import java.util.Hashtable;

import app.device.ApduCommand;
import app.device.CardDetectionState;
import app.device.CardEntryError;
import app.device.DeviceController;
import app.device.DeviceError;
import app.device.EmvOutcome;
import app.device.ResultCode;
import app.device.SessionError;
import app.device.TlvStatus;
import app.device.VasStatus;
import device.ota.OtaController;
import device.ota.OtaStatus;

/**
 * Carries one reader result made of two values to its listener; the code picks the callback.
 * Code 6 instead sends a 12-digit value to the reader and runs on a worker thread. Codes up to 12
 * belong to the audio reader (DeviceController), 20 to the OTA controller and 27 to the
 * Bluetooth reader.
 */
public final class BlockTask implements Runnable {
    public final Object owner;
    public final Object first;
    public final Object second;
    public final int code;

    public BlockTask(Object owner, Object first, Object second, int code) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.code = code;
    }

    @Override
    public final void run() {
        // Among codes up to 12, only case 6 uses owner; the others go to the static pinHandler.
        switch (code) {
            case 3:
                DeviceController.pinHandler.onDeviceResponse((DeviceError) first, (String) second);
                return;
            case 4:
                DeviceController.pinHandler.onSessionError((SessionError) first, (String) second);
                return;
            case 5:
                DeviceController.pinHandler.onVasResponse((VasStatus) first, (Hashtable) second);
                return;
            case 6: {
                DeviceController controller = (DeviceController) owner;
                // If no response is expected, the value is dropped without any report.
                if (!controller.waitForResponse()) {
                    return;
                }
                // A running session rejects the command outright; a send that fails is reported as
                // busy instead.
                if (DeviceController.isSessionActive) {
                    controller.reportError(DeviceError.CMD_NOT_AVAILABLE, "");
                } else if (!DeviceController.sendCommand(new ApduCommand((byte) -128, (byte[]) second))) {
                    controller.reportError(DeviceError.DEVICE_BUSY, "");
                }
                return;
            }
            case 7:
                DeviceController.pinHandler.onDecode((CardEntryError) first, (Hashtable) second);
                return;
            case 8:
                // The text is hex, two digits per byte.
                DeviceController.pinHandler.onApduWithLength(first == ResultCode.SUCCESS, (String) second, ((String) second).length() / 2);
                return;
            case 9:
                DeviceController.pinHandler.onEmvError((EmvOutcome) first, (Hashtable) second);
                return;
            case 11:
                DeviceController.pinHandler.onWaiting((CardDetectionState) first, (Hashtable) second);
                return;
            case 12:
                DeviceController.pinHandler.onAtmeSetConfig((TlvStatus) first, (String) second);
                return;
            // Here owner is a DeviceController2, not the audio controller.
            case 27:
                ((app.bluetooth.DeviceController2) owner).listener.onCardData((app.bluetooth.CardStatus) first, (Hashtable) second);
                return;
            case 20:
                OtaController.listener.onDeviceInfo((OtaStatus) first, (Hashtable) second);
                return;
            default:
                // Any code not listed, such as 10, throws instead of being ignored.
                throw new IllegalArgumentException("Unknown result code " + code);
        }
    }
}
