/*
 * Reacts to headset plug broadcasts for an audio card reader, in one of two variants picked by
 * mode. Each variant acts only when the reader's port is audio or none and the action is
 * HEADSET_PLUG; it records that a broadcast arrived and derives plugged from the state and
 * microphone extras. On plug-in it applies configuration, posts an event to the reader's handler,
 * restarts recording on a fixed list of phone models and adjusts the volume. On unplug it stops
 * playback, posts an event, tears down any open session, re-checks the device and sets the media
 * stream volume. The two typed constructors fix the mode to match the controller type they
 * receive.
 */
package app.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import app.audio.AudioConfig;
import app.audio.InterfaceType;
import app.audio.CardReader;
import app.audio.VolumeTask;
import app.bluetooth.ConnectionType;
import dsp.Biquad;
import device.ota.OtaController;
import app.task.ControllerTask;

public final class HeadsetPlugReceiver extends BroadcastReceiver {

    /**
     * True only when the last accepted broadcast carried a nonzero state and a nonzero microphone
     * extra; it stays false until a broadcast is accepted.
     */
    public boolean plugged = false;
    /**
     * Receives the follow-up calls after a broadcast is handled, such as adjustVolume, startAudio
     * and the device checks; it must be of the same type as payload for the chosen mode.
     */
    public final Object owner;
    /**
     * Its port state decides whether a broadcast is handled at all, and in mode 0 it is also what
     * postAction receives.
     */
    public final Object payload;
    /**
     * 0 selects the DeviceController branch; any other value, such as the 1 set by the CardReader
     * constructor, selects the CardReader branch.
     */
    public int mode;
    /**
     * Set once the first broadcast passes the port and action check, and never cleared in this
     * class.
     */
    public boolean received = false;

    /**
     * Fixes mode to 0, so onReceive casts both objects to DeviceController.
     */
    public HeadsetPlugReceiver(DeviceController owner, DeviceController payload) {
        this(owner, 0, payload);
    }

    /**
     * Fixes mode to 1, which falls to the default branch that casts both objects to CardReader.
     */
    public HeadsetPlugReceiver(CardReader owner, CardReader payload) {
        this(owner, 1, payload);
    }

    public HeadsetPlugReceiver(Object owner, int mode, Object payload) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object owner = this.owner;
        Object payload = this.payload;

        // Mode 0 treats payload and owner as DeviceController; every other mode treats them as
        // CardReader, so the objects passed in must match the mode.
        switch (this.mode) {
            case 0:
                DeviceController controller = (DeviceController) payload;
                // Broadcasts are ignored while the controller's port is anything other than AUDIO
                // or NONE, so another active transport is never disturbed.
                if ((controller.mode == PortType.AUDIO || controller.mode == PortType.NONE)
                        && intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
                    this.received = true;
                    // Bundle.getInt returns 0 for a missing key, so a headset that reports state 1
                    // and microphone 0 makes plugged false and takes the unplug path below.
                    int state = intent.getExtras().getInt("state");
                    int mic = intent.getExtras().getInt("microphone");
                    this.plugged = (state != 0 && mic != 0);
                    AudioManager audioManager = (AudioManager) context.getSystemService("audio");

                    if (this.plugged) {
                        DeviceController ctrl = (DeviceController) owner;

                        ctrl.getClass();
                        DeviceController.applyConfig(false);
                        if (DeviceController.isInitialized) {
                            // Action 1 goes to the handler only after applyConfig, and only when
                            // the controller has been initialized.
                            EmvUtils.postAction(controller, 1, DeviceController.handler);
                        }
                        String model = android.os.Build.MODEL;
                        // On these listed models a running recorder is stopped, paused for 200 ms
                        // and started again; a failed restart is swallowed, so adjustVolume still
                        // runs.
                        if (model.equalsIgnoreCase("DROID Pro") || model.equalsIgnoreCase("DROID2") || model.equalsIgnoreCase("DROIDX") || model.equalsIgnoreCase("MB612") || model.equalsIgnoreCase("ME525+")) {
                            AudioRecorder rec = DeviceController.audioDriver;
                            if (rec.running) {
                                rec.stopRecording();
                                try {
                                    Thread.sleep(200L);
                                } catch (InterruptedException ex) {
                                    // An interrupted pause is only printed, and the restart below
                                    // still runs.
                                    ex.printStackTrace();
                                }
                                try {
                                    DeviceController.audioDriver.startRecording();
                                } catch (Exception exc) {
                                  //ignore
                                }
                            }
                        }
                        ctrl.adjustVolume();
                    } else {
                        if (DeviceController.isInitialized) {
                            // The OTA error report needs both the initialized flag and
                            // DeviceController2.initialized; any Throwable it raises is caught, so
                            // playback still stops and action 2 is still posted.
                            if (DeviceController2.initialized) {
                                try {
                                    OtaController.getInstance(null, null).getClass();
                                    OtaController.reportCommError("", true);
                                } catch (Throwable throwable) {
                                    //ignore
                                }
                            }
                            DeviceController.commLink.stopPlayback();
                            EmvUtils.postAction(controller, 2, DeviceController.handler);
                        }
                        // The connection type is read before reset and release, and the static
                        // session is then set to null; only an AUDIO session switches the owner's
                        // port to NONE before audio restarts.
                        if (DeviceController.isSessionActive) {
                            ConnectionType old = DeviceController.emvSession.getConnectionType();
                            DeviceController.isSessionActive = false;
                            DeviceController.emvSession.reset();
                            DeviceController.emvSession.release();
                            DeviceController.emvSession = null;
                            if (old == ConnectionType.AUDIO) {
                                DeviceController ctrl = (DeviceController) owner;
                                ctrl.getClass();
                                ctrl.mode = PortType.NONE;
                                ctrl.startAudio();
                            }
                        }

                        DeviceController.response = null;
                        DeviceController ctrl = (DeviceController) owner;
                        // The teardown above clears this flag, so after a teardown the device is
                        // checked with checkController.
                        if (DeviceController.isSessionActive) {
                            ctrl.getClass();
                        } else {
                            ctrl.checkController();
                        }
                        DeviceController.hasCachedConfig = true;
                        DeviceController.commLink.stopPlayback();
                        // STREAM_MUSIC (3) is set on a new thread through ControllerTask code 16
                        // when threadedStart is on; otherwise vivo S11t gets the stream maximum
                        // and every other model gets 0, with flag 0 showing no volume UI.
                        if (AudioSettings.threadedStart) {
                            new Thread(new ControllerTask(this, 16, audioManager)).start();
                        } else if (android.os.Build.MODEL.equalsIgnoreCase("vivo S11t")) {
                            audioManager.setStreamVolume(3, audioManager.getStreamMaxVolume(3), 0);
                            int currentVolume = audioManager.getStreamMaxVolume(3);
                            ctrl.getClass();
                        } else {
                            audioManager.setStreamVolume(3, 0, 0);
                            ctrl.getClass();
                            Checksum.log("[FendeLioController] [Audio] setStreamVolume: 0 (3)");
                        }
                        // Audio settings are released only while they are running, after the
                        // volume step.
                        if (AudioSettings.running) {
                            AudioSettings.release();
                        }
                    }
                }
                break;
            default:
                CardReader swipeController = (CardReader) payload;
                // The same gate as mode 0, applied here to the CardReader's interface state.
                if ((swipeController.state == InterfaceType.AUDIO || swipeController.state == InterfaceType.NONE)
                        && intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
                    this.received = true;
                    int state = intent.getExtras().getInt("state");
                    int mic = intent.getExtras().getInt("microphone");
                    this.plugged = (state != 0 && mic != 0);
                    AudioManager audioManager = (AudioManager) context.getSystemService("audio");

                    if (this.plugged) {
                        // configureForDevice runs before event 14 is posted, and the event goes to
                        // the handler only while the reader is busy.
                        CardReader.configureForDevice(false);
                        if (CardReader.busy) {
                            app.audio.ReaderCommands.CommandQueue.postEvent(14, CardReader.handler);
                        }
                        String model = android.os.Build.MODEL;
                        if (model.equalsIgnoreCase("DROID Pro") || model.equalsIgnoreCase("DROID2") || model.equalsIgnoreCase("DROIDX") || model.equalsIgnoreCase("MB612") || model.equalsIgnoreCase("ME525+")) {
                            app.audio.AudioRecorder rec = CardReader.transport;
                            // The restart on the listed models is tied to the recorder's stopped
                            // flag and uses the same 200 ms pause and swallowed failure as mode 0.
                            if (rec.stopped) {
                                rec.stopRecording();
                                try {
                                    Thread.sleep(200L);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    CardReader.transport.startRecording();
                                } catch (Exception e2) {
                                    //ignore
                                }
                            }
                        }
                        ((CardReader) owner).getClass();
                        CardReader.adjustVolume();
                    } else {
                        // Unlike mode 0, the error report here depends only on busy; the link is
                        // then stopped and event 15 is posted even if the report throws.
                        if (CardReader.busy) {
                            try {
                                OtaController.getInstance(null, null).getClass();
                                OtaController.reportCommError("", true);
                            } catch (Throwable ignored) {
                                //ignore
                            }
                            CardReader.link.stop();
                            app.audio.ReaderCommands.CommandQueue.postEvent(15, CardReader.handler);
                        }
                        // The connection type is captured before close and release, and only an
                        // AUDIO channel resets the owner to NONE and restarts audio.
                        if (CardReader.connected) {
                            app.audio2.ConnectionType old = CardReader.audioChannel.getConnectionType();
                            CardReader.connected = false;
                            CardReader.audioChannel.close();
                            CardReader.audioChannel.release();
                            CardReader.audioChannel = null;
                            if (old == app.audio2.ConnectionType.AUDIO) {
                                CardReader swipe = (CardReader) owner;
                                swipe.getClass();
                                swipe.state = InterfaceType.NONE;
                                swipe.startAudio();
                            }
                        }
                        
                        CardReader.response = null;
                        CardReader swipe = (CardReader) owner;
                        // Because the block above clears connected, ensureDevice runs after a
                        // teardown.
                        if (CardReader.connected) {
                            swipe.getClass();
                        } else {
                            swipe.ensureDevice();
                        }
                        CardReader.volumeChanged = true;
                        CardReader.link.stop();
                        // VolumeTask code 4 sets the volume on its own thread when threadedVolume
                        // is on; otherwise the same vivo S11t maximum, or 0 for other models, is
                        // applied to stream 3 directly.
                        if (AudioConfig.threadedVolume) {
                            new Thread(new VolumeTask(audioManager, 4)).start();
                        } else if (android.os.Build.MODEL.equalsIgnoreCase("vivo S11t")) {
                            audioManager.setStreamVolume(3, audioManager.getStreamMaxVolume(3), 0);
                        } else {
                            audioManager.setStreamVolume(3, 0, 0);
                        }
                    }
                }
                break;
        }
    }
}
