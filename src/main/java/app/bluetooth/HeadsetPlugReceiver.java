/*
 * Reacts to headset plug broadcasts for one of two controller types, chosen by mode. Each
 * HEADSET_PLUG intent sets plugEventSeen. A headset with a microphone leads to a notification on
 * the controller's handler and to an audio reconnect or a volume update. Any other plug event,
 * including a headset without a microphone, tears down the audio device or the EMV controller,
 * posts another notification and resets media volume. Static flags and objects in
 * BluetoothSession, DeviceController2, EmvSession, AudioLink and VolumeConfig are read and written
 * here.
 */
package app.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import app.audio.VolumeTask;
import app.audio2.AudioLink;
import app.audio2.DeviceConnection;
import app.audio2.PosDeviceController;
import app.audio2.VolumeConfig;
import app.fendelio.CommandTask;
import device.ota.OtaController;
import dsp.Biquad;

public final class HeadsetPlugReceiver extends BroadcastReceiver
{
    /**
     * True only when the last HEADSET_PLUG had both a nonzero state and a nonzero microphone
     * extra.
     */
    public boolean headsetWithMic = false;
    public boolean plugEventSeen = false;

    // 0: target is a DeviceController2, 1: target is a PosDeviceController
    public int mode;
    public final Object target;

    public HeadsetPlugReceiver(DeviceController2 device){this(0, device);}
    public HeadsetPlugReceiver(PosDeviceController pos) { this(1, pos); }
    /**
     * Any mode other than 0 takes the default branch and casts target to PosDeviceController, so
     * mode and target type must agree.
     */
    public HeadsetPlugReceiver(int mode, Object target){this.mode = mode; this.target = target;}

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        switch(mode)
        {
            case 0:
                final DeviceController2 obj = (DeviceController2) target;
                // Neither result is used; these calls only throw NullPointerException if intent or
                // target is null, before any state changes.
                intent.getAction();

                obj.getClass();

                if (intent.getAction().equals("android.intent.action.HEADSET_PLUG"))
                {
                    this.plugEventSeen = true;
                    boolean headsetPlugged = intent.getExtras().getInt("state") != 0;
                    boolean headsetMic = intent.getExtras().getInt("microphone") != 0;

                    // An unplugged headset, or a plugged one without a microphone, counts as no
                    // headset and takes the teardown path.
                    this.headsetWithMic = headsetPlugged && headsetMic;

                    AudioManager audioManager = (AudioManager) context.getSystemService("audio");

                    if (this.headsetWithMic)
                    {
                        final DeviceController2 client = (DeviceController2) target;

                        // Only while audioRouteActive is set: the shared busy and low-battery
                        // flags are cleared before code 25 is queued on the handler, so the posted
                        // work runs after they are reset.
                        if (client.audioRouteActive)
                        {
                            BluetoothSession.busy = false;
                            BluetoothSession.lowBatteryReported = false;
                            Biquad.post(client, 25, client.handler);
                        }

                        try {

                            // Reconnects only for an AUDIO connection and drops any exception; the
                            // return skips the volume and EmvSession steps below.
                            if (((DeviceController2)target).getConnectionType() != null && ((DeviceController2)target).getConnectionType() == ConnectionType.AUDIO)
                                ((DeviceController2)target).connectAudio();

                        } catch (Exception unused) {}


                        return;
                    }

                    final DeviceController2 client2 = (DeviceController2) target;

                    if (client2.audioRouteActive)
                    {
                        // The comm error is reported only while the static audioPlugged flag is
                        // set; any Throwable from the report is dropped.
                        if (DeviceController2.audioPlugged)
                        {
                            try {
                                OtaController controller = OtaController.getInstance(null, null);
                                controller.getClass();
                                OtaController.reportCommError("Audio device unplugged", true);
                            } catch (Throwable unused2) {}
                        }

                        BluetoothSession.busy = false;

                        if (DeviceController2.audioDevice != null)
                        {
                            app.device.DeviceController2 other = DeviceController2.audioDevice;

                            other.state.getClass();

                            // An active EMV session is cancelled first, then audio is stopped and
                            // the device is closed; clearing the static audioDevice makes a repeat
                            // event skip this block.
                            if (app.device.DeviceController.isSessionActive)
                                app.device.DeviceController.emvSession.cancel();

                            other.state.stopAudio();
                            DeviceController2.audioDevice.close();
                            DeviceController2.audioDevice = null;

                            // ConnectionType here is the app.bluetooth enum, while the default
                            // branch compares against app.audio2.ConnectionType.
                            if (client2.getConnectionType() == ConnectionType.AUDIO)
                            {
                                client2.session.endSession(ConnectionType.AUDIO);
                                client2.resetAudio();
                            }
                        }

                        Biquad.post(client2, 28, client2.handler);
                    }

                    // Runs whether or not audioRouteActive was set: for an AUDIO connection the
                    // shared activeSession is stopped while its lock is held, and exceptions are
                    // dropped.
                    try
                    {
                        if (((DeviceController2)target).getConnectionType() != null
                            && ((DeviceController2)target).getConnectionType() == ConnectionType.AUDIO)
                        {
                            Object lock = ((DeviceController2)target).session.lock;

                            synchronized (lock)
                            {
                                ActiveSession sess = BluetoothSession.activeSession;

                                if (sess != null)
                                    sess.stop();
                            }
                        }
                    }
                    catch (Exception unused3) {}

                    // When EmvSession.isHighEnd is set, the volume change goes to a CommandTask
                    // with code 15 on a new thread. One device model gets maximum volume, and
                    // every other model gets 0; flag 0 shows no volume UI.
                    if (EmvSession.isHighEnd)
                    {
                        new Thread(new CommandTask(this, 15, audioManager)).start();
                    }
                    else if (Build.MODEL.equalsIgnoreCase("vivo S11t"))
                    {
                        audioManager.setStreamVolume(3, audioManager.getStreamMaxVolume(3), 0);
                    }
                    else
                    {
                        audioManager.setStreamVolume(3, 0, 0);
                    }
                    if (EmvSession.initialized)
                    {
                        EmvSession.verbose = true;
                        EmvSession.signalReady(false);
                    }
                }
                break;

            default:
                // Same extras parsing as mode 0, applied to a PosDeviceController.
                if (intent.getAction().equals("android.intent.action.HEADSET_PLUG"))
                {
                    this.plugEventSeen = true;

                    boolean headsetPlugged = intent.getExtras().getInt("state") != 0;
                    boolean headsetMic = intent.getExtras().getInt("microphone") != 0;

                    this.headsetWithMic = headsetPlugged && headsetMic;

                    AudioManager audioManager = (AudioManager) context.getSystemService("audio");

                    if (this.headsetWithMic)
                    {
                        final PosDeviceController client = (PosDeviceController) target;

                        // Only while headsetPlugged is set, AudioLink.enabled is cleared before
                        // code 17 is posted; volume is applied for AUDIO mode either way.
                        if (client.headsetPlugged)
                        {
                            AudioLink.enabled = false;
                            Biquad.postPos(client, 17, client.handler);
                        }
                        if (client.getCurrentMode() != null && client.getCurrentMode() == app.audio2.ConnectionType.AUDIO)
                            client.applyVolume();
                    }
                    else
                    {
                        PosDeviceController client = (PosDeviceController) target;

                        if (client.headsetPlugged) {

                            try {
                                OtaController controller = OtaController.getInstance(null, null);
                                controller.getClass();
                                // Unlike mode 0, the error is reported with an empty message; any
                                // Throwable is dropped.
                                OtaController.reportCommError("", true);
                            } catch (Throwable unused) {}

                            if (PosDeviceController.emvController != null)
                            {
                                // The static EMV controller is stopped, released and cleared. Only
                                // when one existed and the mode is AUDIO is the AUDIO connection
                                // released and audio restarted.
                                PosDeviceController.emvController.stop();
                                PosDeviceController.emvController.release();
                                PosDeviceController.emvController = null;

                                if (client.getCurrentMode() == app.audio2.ConnectionType.AUDIO)
                                {
                                    AudioLink.releaseConnection(app.audio2.ConnectionType.AUDIO);
                                    client.startAudio();
                                }
                            }
                            Biquad.postPos(client, 19, client.handler);
                        }

                        // The shared connection state is reset on every teardown, whether or not
                        // headsetPlugged was set.
                        DeviceConnection connection = AudioLink.connection;

                        if (connection != null)
                            connection.resetState();

                        // With the route flag set, a VolumeTask with code 8 runs on a new thread;
                        // otherwise the same model rule as mode 0 applies.
                        if (VolumeConfig.audioRouteActive)
                        {
                            new Thread(new VolumeTask(audioManager, 8)).start();
                        }
                        else
                        {
                            if (Build.MODEL.equalsIgnoreCase("vivo S11t"))
                            {
                                audioManager.setStreamVolume(3, audioManager.getStreamMaxVolume(3), 0);
                            }
                            else
                            {
                                audioManager.setStreamVolume(3, 0, 0);
                            }
                        }
                    }
                }
        }
    }
}
