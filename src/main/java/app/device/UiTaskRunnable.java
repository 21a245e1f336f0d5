/*
 * Runs one small action chosen by kind, with value as its argument and target cast to the type
 * that kind expects. Kind 0 keeps setting the music-stream volume until it reads back. Kinds 1, 3
 * and 4 ask a card reader to select slot value over an audio or Bluetooth link. Kind 5 passes
 * value to a listener, and the remaining kinds call list, date-picker and tab objects with value.
 */
package app.device;

import android.media.AudioManager;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.FramedMessage;
import app.audio.CardReader;
import app.audio2.PosDeviceController;
import app.fendelio.FendeLioController;
import app.bluetooth.BluetoothSession;
import app.bluetooth.CommandCode;
import app.bluetooth.ConnectionType;
import app.bluetooth.DeviceController2;
import app.bluetooth.ErrorCode;
import app.bluetooth.HexUtil;
import app.cart.ui.SaleItemsFragment;

import net.gartelix.mobilemerchantandroid.sku.fragments.ShoppingCartFragment;
import net.gartelix.mobilemerchantandroid.sku.fragments.TabsMainFragment;

public final class UiTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * The argument order is value, kind, target, unlike the field order.
     */
    public UiTaskRunnable(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Sets the volume with flag 1 (FLAG_SHOW_UI) and re-checks after a one-second
                // pause. If the volume never reads back as the target, the tenth set returns,
                // after 10 sets and 9 pauses (about 9 s).
                int attempts = 0;
                int targetVol = this.value;

                AudioVolumeTask task;
                do {
                    task = (AudioVolumeTask) this.target;
                    task.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVol, 1);

                    String sb = "[FendeLioController] [Audio] setStreamVolume: " +
                            targetVol + " (" + AudioManager.STREAM_MUSIC + ")";
                    Checksum.log(sb);

                    attempts++;
                    if (attempts >= 10) {
                        return;
                    }

                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                    }
                } while (task.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != targetVol);
                return;
            }

            case 1: {
                DeviceController dc = (DeviceController) this.target;
                // Nothing is sent when waitForResponse returns false.
                if (!dc.waitForResponse()) {
                    return;
                }

                if (DeviceController.isSessionActive) {
                    DeviceController.emvSession.selectSlot(this.value);
                    return;
                }

                // The slot goes on the wire numbered from 1: value 0 is sent as byte 1 in a type-6
                // command. A refused send is reported as DEVICE_BUSY.
                byte[] payload = {(byte) (this.value + 1)};
                    byte[] cmd = payload;
                    if (!DeviceController.sendCommand(new ApduCommand((byte) 6, cmd))) {
                        dc.reportError(DeviceError.DEVICE_BUSY, "");
                    }
                return;
            }

            case 2:
                FendeLioController.listener.getClass();
                return;

            case 3:
                // All checks and the send run under the session lock. The order is no session,
                // then terminal not ready, then audio preparation, then direct or Bluetooth
                // selection.
                synchronized (((BluetoothSession) this.target).lock) {
                    if (BluetoothSession.activeSession == null) {
                        BluetoothSession.terminal.onError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }

                    if (!BluetoothSession.terminal.isReady()) {
                        BluetoothSession.terminal.onNotReady();
                        return;
                    }

                    // An audio link that is not yet ready gets one prepareAudio attempt, and the
                    // call gives up silently if the link is still unusable.
                    if (BluetoothSession.activeSession.connectionType == ConnectionType.AUDIO &&
                            BluetoothSession.activeSession.audioReady == false &&
                            DeviceController2.audioDevice == null) {
                        BluetoothSession.activeSession.prepareAudio();
                        if (BluetoothSession.activeSession.audioReady == false &&
                                DeviceController2.audioDevice == null) {
                            return;
                        }
                    }

                    if (DeviceController2.audioDevice != null) {
                        DeviceController2.audioDevice.selectSlot(this.value);
                        return;
                    }

                    String slotHex = HexUtil.toHexString(Integer.class, this.value);
                    // The payload is the hex string "DF24", then the encoded byte count of the
                    // slot hex, then the slot hex itself. A two-character slot hex counts as 1
                    // byte.
                    String data = "DF24" + HexUtil.encodeLength(slotHex.length() / 2) + slotHex;

                    // The read counter is reset and the command stored as lastCommand before
                    // sending, so later responses are matched against it.
                    BluetoothSession.readCount = 0;
                    app.bluetooth.Packet slotCmd = new app.bluetooth.Packet(CommandCode.SELECT_SLOT, (byte) 0, (byte) 0,
                            HexUtil.hexToBytes(data));
                    BluetoothSession.lastCommand = slotCmd;

                    BluetoothSession.activeSession.send(slotCmd);
                }
                return;

            case 4: {
                if (!CardReader.waitForResponse()) {
                    return;
                }

                if (CardReader.connected) {
                    CardReader.audioChannel.selectSlot(this.value);
                    return;
                }

                // Same rule as kind 1 for CardReader: slot value+1 in a single-byte type-6
                // message, with DEVICE_BUSY reported if the send is refused.
                byte ctx = (byte) (this.value + 1);
                    byte[] cmd = new byte[1];
                    cmd[0] = ctx;
                    if (!CardReader.sendCommand(new FramedMessage((byte) 6, cmd))) {
                        CardReader.reportError(app.audio.ErrorCode.DEVICE_BUSY, "");
                    }
                return;
            }

            case 5:
                ((PosDeviceController) this.target).listener.onValueSelected(this.value);
                return;

            case 6:
                RecyclerView rv = ((com.google.android.material.datepicker.n_2) this.target).h0;
                // Does nothing when C_3 is set. When s is null, it logs an error under the
                // RecyclerView tag and returns.
                if (rv.C_3) {
                    return;
                }
                d0.U_2 lm = rv.s;
                if (lm == null) {
                    String msg = "Cannot smooth scroll without a LayoutManager set. " +
                            "Call setLayoutManager with a non-null argument.";
                    Log.e("RecyclerView", msg);
                    return;
                }
                lm.w0(rv, this.value);
                return;

            case 7:
                ((SaleItemsFragment) this.target).adapter.e(this.value);
                return;

            case 8:
                ((ShoppingCartFragment) this.target).cartAdapter.e(this.value);
                return;

            default:
                TabsMainFragment tabs = (TabsMainFragment) this.target;
                tabs.tabLayout.l(tabs.viewPager, false);
                tabs.tabLayout.e(this.value).a();
                return;
        }
    }
}
