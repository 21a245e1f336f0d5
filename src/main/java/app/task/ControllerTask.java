package app.task;

import android.media.AudioManager;

import java.util.ArrayList;
import java.util.List;

import app.device.BatteryLevel;
import app.device.CardEntryMode;
import app.device.DeviceController;
import app.device.DisplayMessage;
import app.device.InterruptReason;
import app.device.ProtocolUtils;
import app.device.TlvStatus;

/**
 * Carries one reader event with its value to the listener; posted to the controller's handler
 * so that the listener is called on that thread. The code picks the callback.
 */
public final class ControllerTask implements Runnable {
    public final Object owner;
    public final int code;
    public final Object value;

    public ControllerTask(Object owner, int code, Object value) {
        this.owner = owner;
        this.code = code;
        this.value = value;
    }

    @Override
    public final void run() {
        // Each cast assumes the poster put the matching type in value; a mismatch throws
        // ClassCastException.
        switch (code) {
            case 7:
                DeviceController.pinHandler.onAudioAutoConfigError((InterruptReason) value);
                return;
            case 11:
                // The reader asks for a card in the given way.
                DeviceController.pinHandler.onCheckCardMode(CardEntryMode.valueOf(((Enum) value).name()));
                return;
            case 12:
                DeviceController.pinHandler.onList((List) value);
                return;
            case 14:
                // Copied, so the listener gets its own list.
                DeviceController.pinHandler.onListResult(new ArrayList((List) value));
                return;
            case 13:
                DeviceController.pinHandler.onAtmeTerminalCommands((TlvStatus) value);
                return;
            case 15:
                DeviceController.pinHandler.onDisplay((DisplayMessage) value);
                return;
            case 18:
                DeviceController.pinHandler.onBatteryLow((BatteryLevel) value);
                return;
            case 16: {
                // Unplugged: the music stream is muted off the receiver's thread.
                AudioManager audioManager = (AudioManager) value;
                // Flags 0: no volume UI is shown and no sound is played.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                return;
            }
            default:
                // Events with no callback of their own (reader events, input modes, raw data)
                // are passed on as text.
                DeviceController.pinHandler.onLog(value instanceof byte[] ? ProtocolUtils.bytesToHex((byte[]) value) : String.valueOf(value));
        }
    }
}
