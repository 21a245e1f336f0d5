package device.bridge;

import app.audio.TerminalListener;

/**
 * The audio reader's listener as the audio2 controller hands it to EmvSwipeController: the
 * pending result that PosDeviceController.sendRawBytes posts (CallbackDispatcher code 5) receives
 * the reader's callbacks for its controller.
 */
public interface TerminalListenerAdapter extends TerminalListener {
}
