/*
 * Runnable whose fValue picks one job that works mostly on static state in VolumeConfig,
 * CommandTask and AudioLink. Value 0 does nothing. Value 1 recomputes per-device audio flags from
 * Build.MODEL and Build.MANUFACTURER, restarts the audio input when on audio without an EMV
 * controller, and derives CommandTask.decoderMode. Values 2, 3 and any other value share the same
 * guard sequence: no connection reports an error, not connected cancels, and on audio a handshake
 * is tried. The task then either hands off to the EMV controller or builds a TLV request, keeps it
 * in AudioLink.pendingPacket and enqueues it.
 */
package app.audio2;

import android.os.Build;
import app.audio.EmvSwipeController;

public final class StartCardTask implements Runnable {
    public final int fValue;

    public StartCardTask(int fValue) {
        this.fValue = fValue;
    }

    @Override
    public void run() {
        // Values outside 0 to 3, including negative ones, fall to the default branch.
        switch (this.fValue) {
            case 0:
                break;
            case 1: {
                Object lock = VolumeConfig.lock;
                String model = Build.MODEL;
                String manufacturer = Build.MANUFACTURER;
                VolumeConfig.needsSpecialTreatment = VolumeConfig.checkSpecialTreatment(model, manufacturer);
                VolumeConfig.isMonoInput = VolumeConfig.checkMonoInput(model, manufacturer);
                VolumeConfig.isHighImpedance = VolumeConfig.checkHighImpedance(model, manufacturer);
                VolumeConfig.needsMicControl = VolumeConfig.checkMicControl(model);
                VolumeConfig.needsBaudRateTreatment = VolumeConfig.checkBaudRateTreatment(model, manufacturer);
                VolumeConfig.needsInvertedSignal = VolumeConfig.checkInvertedSignal(model, manufacturer);
                // roundLimit and vlpEnabled must be set before the decoder switch below, which
                // reads both.
                CommandTask.roundLimit = VolumeConfig.detectCarrierFrequency(model, manufacturer);
                CommandTask.vlpEnabled = VolumeConfig.checkReversePolarity(model);
                VolumeConfig.needsExtraDelay = VolumeConfig.checkExtraDelay(model);
                VolumeConfig.needsVolumeBoost = VolumeConfig.checkVolumeBoost(model, manufacturer);
                VolumeConfig.isKnownModel = VolumeConfig.checkKnownModel(model, manufacturer);
                VolumeConfig.modelNote = "";
                // Only on an audio link with no EMV controller: stop the input, wait 200 ms, then
                // restart, so the device flags above are in place before restart runs.
                if (PosDeviceController.emvController == null && CommandTask.controller.getConnectionType() == ConnectionType.AUDIO) {
                    CommandTask.audioInput.stop();
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    CommandTask.restart();
                }
                // The audio mode depends on the polarity flag and the carrier frequency
                int frequency = CommandTask.roundLimit;
                // Each polarity pair differs by one. For example, with vlpEnabled and a frequency
                // of 4000 the mode is 1; without it, 2000 gives 2; any other frequency gives 17 or
                // 16.
                if (CommandTask.vlpEnabled) {
                    if (frequency == 2000) {
                        CommandTask.decoderMode = 3;
                    } else if (frequency == 4000) {
                        CommandTask.decoderMode = 1;
                    } else {
                        CommandTask.decoderMode = 17;
                    }
                } else {
                    if (frequency == 2000) {
                        CommandTask.decoderMode = 2;
                    } else if (frequency == 4000) {
                        CommandTask.decoderMode = 0;
                    } else {
                        CommandTask.decoderMode = 16;
                    }
                }
                break;
            }
            case 2: {
                // Without a connection, an error with an empty message is reported and nothing is
                // queued.
                if (AudioLink.connection == null) {
                    AudioLink.controller.notifyError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                // A link that exists but is not connected cancels the transaction instead of
                // sending.
                if (!AudioLink.controller.isConnected()) {
                    AudioLink.controller.cancelTransaction();
                    return;
                }
                // On audio, audio is started first. If that leaves neither handshakeDone set nor
                // an EMV controller present, the task stops and sends nothing.
                if (AudioLink.connection.transport == ConnectionType.AUDIO && !AudioLink.connection.handshakeDone && PosDeviceController.emvController == null) {
                    AudioLink.connection.handshake();
                    if (!AudioLink.connection.handshakeDone && PosDeviceController.emvController == null) return;
                }
                EmvSwipeController emvController = PosDeviceController.emvController;
                // Once an EMV controller exists, its session start replaces the packet path
                // entirely.
                if (emvController != null) {
                    emvController.session.start();
                    return;
                }
                String tags = PacketCodec.toHex(CommandCode.INFO_TAGS);
                // The length field counts bytes, so the hex string's character count is halved
                // before formatting.
                String payload = "DF59" + PacketCodec.formatLength(tags.length() / 2) + tags;
                // The retry count is reset, and the packet is both kept in pendingPacket and
                // enqueued.
                AudioLink.retryCount = 0;
                AudioLink.pendingPacket = new ResponsePacket(CommandCode.GET_INFO, (byte)0, (byte)0, PacketCodec.hexToBytes(payload));
                AudioLink.connection.enqueue(AudioLink.pendingPacket);
                return;
            }
            case 3: {
                if (AudioLink.connection == null) {
                    AudioLink.controller.notifyError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!AudioLink.controller.isConnected()) {
                    AudioLink.controller.cancelTransaction();
                    return;
                }
                if (AudioLink.connection.transport == ConnectionType.AUDIO && !AudioLink.connection.handshakeDone && PosDeviceController.emvController == null) {
                    AudioLink.connection.handshake();
                    if (!AudioLink.connection.handshakeDone && PosDeviceController.emvController == null) return;
                }
                EmvSwipeController emvController = PosDeviceController.emvController;
                if (emvController != null) {
                    // With an EMV controller, readCard replaces the READ_TAGS packet.
                    emvController.readCard();
                    return;
                }
                // This tag list has 21 tags in 70 hex characters, so formatLength below receives
                // 35.
                String tags = "D3" + "DF12" + "D7" + "D6" + "D8" + "D9" + "DF8239" + "DA" + "DB" + "DF05" + "DF06"
                        + "DF07" + "DF31" + "DF3F" + "DF40" + "D4" + "DF5D" + "DF5E" + "DF25" + "DF10" + "DF0F";
                String payload = "DF0A" + PacketCodec.formatLength(tags.length() / 2) + tags;
                AudioLink.retryCount = 0;
                AudioLink.pendingPacket = new ResponsePacket(CommandCode.READ_TAGS, (byte)0, (byte)0, PacketCodec.hexToBytes(payload));
                AudioLink.connection.enqueue(AudioLink.pendingPacket);
                // In this branch fullRead is cleared after the enqueue; the default branch sets it
                // true before the enqueue. This is the only difference between the two branches.
                AudioLink.fullRead = false;
                return;
            }
            // Same guards and tag list as case 3, but the read is marked full.
            default: {
                if (AudioLink.connection == null) {
                    AudioLink.controller.notifyError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!AudioLink.controller.isConnected()) {
                    AudioLink.controller.cancelTransaction();
                    return;
                }
                if (AudioLink.connection.transport == ConnectionType.AUDIO && !AudioLink.connection.handshakeDone && PosDeviceController.emvController == null) {
                    AudioLink.connection.handshake();
                    if (!AudioLink.connection.handshakeDone && PosDeviceController.emvController == null) return;
                }
                EmvSwipeController emvController = PosDeviceController.emvController;
                if (emvController != null) {
                    emvController.readCard();
                    return;
                }
                String tags = "D3" + "DF12" + "D7" + "D6" + "D8" + "D9" + "DF8239" + "DA" + "DB" + "DF05" + "DF06"
                        + "DF07" + "DF31" + "DF3F" + "DF40" + "D4" + "DF5D" + "DF5E" + "DF25" + "DF10" + "DF0F";
                String payload = "DF0A" + PacketCodec.formatLength(tags.length() / 2) + tags;
                AudioLink.retryCount = 0;
                AudioLink.fullRead = true;
                AudioLink.pendingPacket = new ResponsePacket(CommandCode.READ_TAGS, (byte)0, (byte)0, PacketCodec.hexToBytes(payload));
                AudioLink.connection.enqueue(AudioLink.pendingPacket);
                return;
            }
        }
    }
}
