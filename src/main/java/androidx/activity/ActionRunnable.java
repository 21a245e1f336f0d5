/*
 * Runs one of many small, unrelated jobs, picked in run() by taskId, with target cast to whatever
 * type that job needs. The UI jobs finish a back press, rebuild an options menu, step an
 * auto-scroll that re-posts itself, let an edge drawer peek, and reset a ViewPager, drawable or
 * view state. Two long loops turn 16-bit recorder audio into decoded frames, check each frame's
 * length and checksum, and feed status and response frames into the static command state of
 * DeviceController or CardReader. Other branches start or stop a reader link over Bluetooth, BLE
 * or serial, map reader enums to terminal enums, or poll an EventHub stream.
 */
package androidx.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.WeakHashMap;

import viewsupport.AnimationPoster;
import viewsupport.ViewRegistry;

import app.adapter.ActionBarWindowHolder;
import common.CallbackAdapter;
import common.MultiReceiver;

import menu.PanelMenu;

import autoscroll.ListScroller;
import autoscroll.ScrollAnimator;
import autoscroll.ScrollAssist;

import drawer.DrawerDragCallback;
import drawer.DrawerParams;

import drawable.DrawableSwitcher;

import widget.StatefulView;

import app.device.AudioRecorder;
import app.device.AudioSettings;
import device.BatteryStatus;
import app.device.DecodeResult;
import app.device.DeviceController;
import app.device.DeviceError;
import app.device.DeferredControllerAction;
import app.device.FixedCommandFrame;
import app.audio.InputMode;
import app.device.Packet;
import app.device.ProtocolUtils;
import device.StringUtils;

import app.fendelio.BluetoothController;
import app.fendelio.DataPumpThread;
import app.fendelio.NotifyType;

import app.audio.AudioConfig;
import app.audio.ErrorCode;
import audio.AudioState;
import app.audio.BooleanCommandTask;
import app.device.Checksum;
import audio.CommandQueue;
import audio.FrameStatus;
import app.audio.HexCodec;
import audio.QueuedCommand;
import audio.ResponseMessage;
import audio.SampleFrame;
import audio.StatusFrame;
import app.audio.CardReader;
import app.audio.TlvParseResult;
import app.audio.UiMessage;

import app.reader2.BatteryLevel;
import reader.ConnectionType;
import reader.PinEntrySource;
import reader.DisplayText;
import reader.EventPost;
import app.reader2.GattController;
import reader.PrintResult;
import reader.ReaderManager;
import app.reader2.ResponseHandler;
import app.reader2.SwipeMode;

import terminal.BatteryAlert;
import terminal.BleBridge;
import terminal.BleTransport;
import app.audio2.CheckCardMode;
import terminal.ConnectionState;
import terminal.DisplayMessage;
import app.audio2.EventHub;
import terminal.LinkState;
import terminal.LinkType;
import terminal.ModeRegistry;
import terminal.PinEntryResult;
import terminal.PinSource;
import terminal.PowerControl;
import terminal.PowerTask;
import app.reader2.PrinterStatus;
import terminal.SerialPort;
import terminal.SerialStatus;
import terminal.TerminalDevice;
import terminal.TerminalError;

import mapping.HandlerTask;
import mapping.SwitchMaps;

import app.task.ControllerTask;

/**
 * Instances only carry the branch number and its argument; nothing here synchronizes, so the
 * thread that runs an instance is whatever thread it was posted or started on, and every branch
 * that touches the static controller fields shares them with the other threads that also use those
 * fields.
 */
public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 5 and 7 to 28 have their own cases; any other
     * value, 6 included, falls to the default branch, which treats target as an EventHub and loops
     * until it is stopped.
     */
    public final int taskId;
    /**
     * Each branch casts this to its own type, so a mismatch throws ClassCastException when run()
     * executes, not when the instance is built. Branch 22 ignores it and reads only ReaderManager
     * statics; branches 23 to 28 accept null and then pass a null mapped value onward.
     */
    public final Object target;

    public ActionRunnable(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * The third argument is never read, so this builds the same object as the two-argument
     * constructor; pumpMessages uses it with 0 when it posts branch 12.
     */
    public ActionRunnable(int taskId, Object target, int unused) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * Calls the activity's superOnBackPressed and absorbs two known crashes, each matched by its
     * exact message text: the state-loss IllegalStateException thrown once the instance state has
     * been saved, and a NullPointerException from a missing FragmentHostCallback handler. In both
     * cases the back press is simply dropped.
     */
    private void execPendingActions() {
        try {
            ComponentActivity.superOnBackPressed((ComponentActivity) target);
        } catch (IllegalStateException e) {
            // TextUtils.equals also accepts a null message, which does not match, so an exception
            // with no message or any other wording is rethrown unchanged to the caller.
            if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                throw e;
            }
        } catch (NullPointerException e) {
            if (!TextUtils.equals(e.getMessage(),
                    "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                throw e;
            }
        }
    }

    /**
     * Rebuilds the window's options panel menu from scratch through the window callback, the way a
     * framework panel is prepared. Feature id 0 is Window.FEATURE_OPTIONS_PANEL.
     */
    private void populateOptionsMenu() {
        ActionBarWindowHolder holder = (ActionBarWindowHolder) target;
        Window.Callback callback = holder.windowCallback;
        Menu menu = holder.getMenu();
        // Only a PanelMenu can pause its item-change notifications; any other Menu is cleared and
        // refilled with every change reported as it happens.
        PanelMenu panelMenu = menu instanceof PanelMenu ? (PanelMenu) menu : null;
        if (panelMenu != null) {
            // Pausing here lets the clear and the refill below reach listeners as one batch of
            // changes instead of one notification per added or removed item.
            panelMenu.stopDispatchingItemsChanged();
        }
        try {
            menu.clear();
            // The || short-circuits: onPreparePanel runs only after onCreatePanelMenu returned
            // true. If either one returns false, the menu is cleared a second time, so the panel
            // ends up empty rather than half built.
            if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                menu.clear();
            }
        } finally {
            // Done in finally so that notifications resume even when a callback throws; without it
            // the PanelMenu would stay paused and later item changes would never reach its
            // listeners.
            if (panelMenu != null) {
                panelMenu.startDispatchingItemsChanged();
            }
        }
    }

    /**
     * One frame of edge auto-scroll for a list. It returns at once when the helper is no longer
     * animating, optionally resets the scroller clock, checks whether the ramp-down has ended,
     * scrolls the list by a distance built from elapsed time and the scroller's current value,
     * then hands itself back to be run again.
     */
    private void autoScroll() {
        ScrollAssist helper = (ScrollAssist) target;
        if (!helper.animating) {
            return;
        }
        // The reset is consumed once: the start time and last-delta time both become the current
        // animation time, stopTime -1 marks that no stop has been requested, and stopValue becomes
        // 0.5.
        if (helper.needsReset) {
            helper.needsReset = false;
            ScrollAnimator resetScroller = helper.scroller;
            long startTime = resetScroller.startTime = AnimationUtils.currentAnimationTimeMillis();
            resetScroller.stopTime = -1L;
            resetScroller.lastDeltaTime = startTime;
            resetScroller.stopValue = 0.5F;
        }
        ScrollAnimator scroller = helper.scroller;
        // With a stopTime set, animation ends once the ramp-down has also passed; for example
        // stopTime 1000 and rampDownDuration 500 stop the scroll on the first frame after time
        // 1500. A false shouldAnimate() ends it right away. Clearing animating is the only thing
        // that ends the re-post cycle.
        if (scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration
                || !helper.shouldAnimate()) {
            helper.animating = false;
            return;
        }
        // The needsCancel flag is consumed once, so the target view gets a single ACTION_CANCEL
        // (action 3) at its position 0,0 and drops any press or drag it was tracking before the
        // list starts moving under the finger.
        if (helper.needsCancel) {
            helper.needsCancel = false;
            long uptimeMillis = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0F, 0.0F, 0);
            helper.target.onTouchEvent(cancel);
            cancel.recycle();
        }
        // lastDeltaTime is set by the reset above, so reaching zero here means the scroller was
        // never started.
        if (scroller.lastDeltaTime == 0L) {
            throw new RuntimeException("Cannot compute scroll delta before calling start()");
        }
        long now = AnimationUtils.currentAnimationTimeMillis();
        float value = scroller.valueAt(now);
        long elapsed = now - scroller.lastDeltaTime;
        scroller.lastDeltaTime = now;
        // The factor 4v - 4v² is 0 at v = 0 and v = 1 and peaks at 1 when v = 0.5. For example v =
        // 0.5, 16 ms elapsed and targetVelocity 0.5 give 16 × 1 × 0.5 = 8 pixels; the int cast
        // drops any fraction.
        int delta = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * scroller.targetVelocity);
        ListScroller.scrollListBy(helper.scrollTarget, delta);
        View view = helper.target;
        WeakHashMap animatorMap = ViewRegistry.animatorMap;
        // Hands this same runnable to AnimationPoster.postOnAnimation, so the step repeats on a
        // later frame until the stop check above clears animating.
        AnimationPoster.postOnAnimation(view, this);
    }

    /**
     * Lets the closed drawer on the callback's edge slide out to a peek position, so edgeSize
     * pixels of it show, closes the drawer on the other side, and cancels touches in progress on
     * all children.
     */
    private void settleDrawers() {
        DrawerDragCallback callback = (DrawerDragCallback) target;
        int edgeSize = callback.dragHelper.edgeSize;
        int gravity = callback.gravity;
        // Gravity 3 is Gravity.LEFT and 5 is Gravity.RIGHT, so any gravity other than 3 is handled
        // as the right edge.
        boolean leftEdge = gravity == 3;
        DrawerLayout layout = callback.drawerLayout;
        View drawer;
        int childLeft;
        if (leftEdge) {
            drawer = layout.findDrawerWithGravity(3);
            // For the left drawer the peek position is its width pulled back by edgeSize; a 300 px
            // drawer with a 20 px edge gives childLeft -280. With no left drawer the value becomes
            // edgeSize, but the null check below skips the slide.
            childLeft = (drawer != null ? -drawer.getWidth() : 0) + edgeSize;
        } else {
            drawer = layout.findDrawerWithGravity(5);
            // For the right drawer the peek position is edgeSize in from the layout's right side;
            // a 1080 px layout with a 20 px edge gives childLeft 1060.
            childLeft = layout.getWidth() - edgeSize;
        }
        // Slides only a drawer that is still more hidden than the peek position (left of it for
        // the left drawer, right of it for the right one) and whose lock mode is 0,
        // DrawerLayout.LOCK_MODE_UNLOCKED; locked or already visible drawers are left alone.
        if (drawer != null && (leftEdge && drawer.getLeft() < childLeft || !leftEdge && drawer.getLeft() > childLeft)
                && layout.getDrawerLockMode(drawer) == 0) {
            DrawerParams params = (DrawerParams) drawer.getLayoutParams();
            callback.dragHelper.smoothSlideViewTo(drawer, childLeft, drawer.getTop());
            // Set right after starting the slide so the layout treats the drawer as peeking; the
            // invalidate then redraws the layout.
            params.isPeeking = true;
            layout.invalidate();
            // Only one drawer peeks at a time, so the opposite one, found with the mirrored
            // gravity, is closed with animation.
            View otherDrawer = layout.findDrawerWithGravity(gravity == 3 ? 5 : 3);
            if (otherDrawer != null) {
                layout.closeDrawer(otherDrawer, true);
            }
            // The mChildrenCanceledTouch flag makes this a single round: every child gets one
            // ACTION_CANCEL, the event is recycled, and later peeks skip this until the flag is
            // cleared elsewhere.
            if (!layout.mChildrenCanceledTouch) {
                long uptimeMillis = SystemClock.uptimeMillis();
                MotionEvent cancel = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0F, 0.0F, 0);
                int childCount = layout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    layout.getChildAt(i).dispatchTouchEvent(cancel);
                }
                cancel.recycle();
                layout.mChildrenCanceledTouch = true;
            }
        }
    }

    /**
     * Audio receive loop for DeviceController. It runs on the calling thread until
     * recorder.running is false, checked once per buffer. Each buffer becomes 16-bit samples,
     * every completed decoder frame is checked for length and checksum, and good frames go to the
     * DeviceController command link or handler while bad frames count toward COMM_ERROR.
     */
    private void pumpPackets() {
        byte[] buffer = new byte[4096];
        ((AudioRecorder) target).skipSamples = 26460;
        while (true) {
            AudioRecorder recorder = (AudioRecorder) target;
            if (!recorder.running) {
                return;
            }
            // The buffer is reused for every read; only the first read bytes of it are valid
            // afterwards.
            int read = recorder.record.read(buffer, 0, 4096);
            int skipSamples = recorder.skipSamples;
            if (skipSamples > 0) {
                // discard the first samples after start
                recorder.skipSamples = skipSamples - read;
                continue;
            }
            if (read > 0) {
                // When bufferReady is set, the raw PCM bytes are copied into pcmBuffer before any
                // decoding, so that copy also holds audio that never forms a valid frame.
                if (recorder.bufferReady) {
                    recorder.pcmBuffer.write(buffer, 0, read);
                }
                // Samples are 16-bit little-endian, low byte first: the bytes 0x34 and 0x12 give
                // 0x1234. The bound read - 1 means an odd last byte is not used.
                for (int i = 0; i < read - 1; i += 2) {
                    short sample = (short) (buffer[i] & 0xff | (buffer[i + 1] & 0xff) << 8);
                    byte[] frame;
                    // feed returns true when a sample completes a frame. The frame is copied out
                    // at its current length and complete is cleared so the decoder can reuse its
                    // buffer for the next frame.
                    if (recorder.decoder.feed(sample)) {
                        SampleFrame frameBuffer = recorder.decoder.frame;
                        int length = frameBuffer.length;
                        frame = new byte[length];
                        System.arraycopy(frameBuffer.data, 0, frame, 0, length);
                        frameBuffer.complete = false;
                    } else {
                        frame = null;
                    }
                    if (frame != null) {
                        DecodeResult result;
                        // Three frame forms are accepted. A first byte of -15 marks a 4-byte
                        // status frame. Any other frame needs at least 5 bytes and a big-endian
                        // payload length in bytes 2 and 3, with a checksum after a 4-byte header
                        // and the payload. A short form is tried only if that long form is
                        // incomplete.
                        if (frame.length >= 4) {
                            byte first = frame[0];
                            byte[] trimmed;
                            // Status frame: the checksum of bytes 0 to 2 must equal byte 3, and
                            // any bytes after the fourth are cut off.
                            if (first == -15) {
                                byte[] checked = new byte[3];
                                System.arraycopy(frame, 0, checked, 0, 3);
                                if (Checksum.checksumByte(checked) != frame[3]) {
                                    result = DecodeResult.CRC_ERROR;
                                } else {
                                    trimmed = new byte[4];
                                    System.arraycopy(frame, 0, trimmed, 0, 4);
                                    result = DecodeResult.SUCCESS;
                                    frame = trimmed;
                                }
                            } else if (frame.length < 5) {
                                result = DecodeResult.LENGTH_INCORRECT;
                            } else {
                                // Long form: for payload length 2 the full frame is 7 bytes; the
                                // checksum covers bytes 0 to 5 and is compared with byte 6, and
                                // bytes past 7 are cut off.
                                int payloadLength = (frame[2] & 0xff) << 8 | frame[3] & 0xff;
                                int fullLength = payloadLength + 5;
                                if (frame.length >= fullLength) {
                                    payloadLength += 4;
                                    byte[] checked = new byte[payloadLength];
                                    System.arraycopy(frame, 0, checked, 0, payloadLength);
                                    if (Checksum.checksumByte(checked) != frame[payloadLength]) {
                                        result = DecodeResult.CRC_ERROR;
                                    } else {
                                        trimmed = new byte[fullLength];
                                        System.arraycopy(frame, 0, trimmed, 0, fullLength);
                                        result = DecodeResult.SUCCESS;
                                        frame = trimmed;
                                    }
                                } else if (first != 81 || (frame[1] & ~0x7f) == 0) {
                                    result = DecodeResult.LENGTH_INCORRECT;
                                } else {
                                    // Short form: with payload length 2 the frame is 6 bytes, the
                                    // checksum covers bytes 0 to 4 and is compared with byte 5. A
                                    // checksum mismatch here yields LENGTH_INCORRECT, not
                                    // CRC_ERROR.
                                    int shortLength = payloadLength + 4;
                                    if (frame.length < shortLength) {
                                        result = DecodeResult.LENGTH_INCORRECT;
                                    } else {
                                        payloadLength += 3;
                                        byte[] checked = new byte[payloadLength];
                                        System.arraycopy(frame, 0, checked, 0, payloadLength);
                                        if (Checksum.checksumByte(checked) != frame[payloadLength]) {
                                            result = DecodeResult.LENGTH_INCORRECT;
                                        } else {
                                            trimmed = new byte[shortLength];
                                            System.arraycopy(frame, 0, trimmed, 0, shortLength);
                                            result = DecodeResult.SUCCESS;
                                            frame = trimmed;
                                        }
                                    }
                                }
                            }
                        } else {
                            result = DecodeResult.LENGTH_INCORRECT;
                        }
                        byte[] prefix = DeviceController.prefixBytes;
                        String line = "in: " + StringUtils.toHex(frame);
                        if (result != DecodeResult.SUCCESS) {
                            Locale locale = Locale.ENGLISH;
                            if (line.toLowerCase(locale).startsWith("4b0000fe")
                                    || line.toLowerCase(locale).startsWith("0212")) {
                                recorder.handshakeSeen = true;
                            }
                        }
                        if (result == DecodeResult.SUCCESS) {
                            // One good frame of either kind resets the error run, so COMM_ERROR
                            // below needs three bad frames in a row.
                            recorder.errorCount = 0;
                            byte expectedId = -1;
                            // Status frames carry the command id in byte 1 and a status code in
                            // byte 2; the code is read through FixedCommandFrame.flags.
                            if (frame[0] == -15) {
                                DeviceController controller = recorder.controller;
                                byte commandId = frame[1];
                                FixedCommandFrame statusFrame = new FixedCommandFrame(commandId, frame[2]);
                                // The busy flag is cleared on every status frame before the checks
                                // below, so it stays set only while the latest status frame
                                // carried -16.
                                DeviceController.busy = false;
                                // While suspended, status frames are parsed and still clear busy,
                                // but none of them reaches the command link.
                                if (!DeviceController.suspended) {
                                    // While seeking, only status -12 is acted on, by asking for a
                                    // retry; the other codes are neither acknowledged nor
                                    // reported.
                                    if (AudioSettings.seeking) {
                                        if (statusFrame.flags == -12) {
                                            DeviceController.commLink.retryPending();
                                        }
                                    } else {
                                        // Status dispatch: -16 marks busy; -14 asks for a retry;
                                        // -15 either finishes the handshake or reports
                                        // CMD_NOT_AVAILABLE; -13 reports TIMEOUT; -12 does
                                        // nothing; -11 and -10 report low battery; any other code
                                        // is an ordinary acknowledgement. Every branch except -16,
                                        // -14 and -12 calls onAckReceived, the handshake case
                                        // included.
                                        byte status = statusFrame.flags;
                                        if (status == -16) {
                                            DeviceController.busy = true;
                                        } else if (status == -14) {
                                            DeviceController.commLink.retryPending();
                                        } else if (status == -15) {
                                            // The first -15 while handshake is null ends the
                                            // handshake. Storing a non-null value means later -15
                                            // frames take the else branch, and the notify wakes
                                            // one thread waiting on DeviceController.lock.
                                            if (DeviceController.handshake == null) {
                                                DeviceController.commLink.onAckReceived(statusFrame);
                                                DeviceController.handshake = StringUtils.fromHex("000000");
                                                Object lock = DeviceController.lock;
                                                synchronized (lock) {
                                                    lock.notify();
                                                }
                                            } else {
                                                // expectedId starts at -1, so with no pending packet
                                                // this matches only a command id of -1; a -15 for
                                                // any other command is dropped without
                                                // acknowledgement.
                                                Packet current = DeviceController.commLink.pendingPacket;
                                                if (current != null) {
                                                    expectedId = current.type;
                                                }
                                                if (expectedId == commandId) {
                                                    controller.reportError(DeviceError.CMD_NOT_AVAILABLE, "");
                                                    DeviceController.commLink.onAckReceived(statusFrame);
                                                }
                                            }
                                        } else if (status == -13) {
                                            controller.reportError(DeviceError.TIMEOUT, "");
                                            DeviceController.commLink.onAckReceived(statusFrame);
                                        } else if (status != -12) {
                                            // Low battery is reported first, then the pending
                                            // command is acknowledged, then a command-specific
                                            // follow-up runs: 122 posts a SWIPE_OR_INSERT
                                            // ControllerTask, 126 posts a
                                            // DeferredControllerAction, 104 calls
                                            // handleDeviceEvent directly on this thread.
                                            if (status == -11) {
                                                controller.reportBattery(BatteryStatus.LOW);
                                                DeviceController.commLink.onAckReceived(statusFrame);
                                                if (commandId == 122) {
                                                    InputMode inputMode = InputMode.SWIPE_OR_INSERT;
                                                    Objects.toString(inputMode);
                                                    DeviceController.handler.post(new ControllerTask(controller, 11, inputMode));
                                                } else if (commandId == 126) {
                                                    DeviceController.handler.post(new DeferredControllerAction(controller, true, 3));
                                                } else if (commandId == 104) {
                                                    controller.handleDeviceEvent();
                                                }
                                            } else if (status == -10) {
                                                controller.reportBattery(BatteryStatus.CRITICALLY_LOW);
                                                DeviceController.commLink.onAckReceived(statusFrame);
                                            } else {
                                                DeviceController.commLink.onAckReceived(statusFrame);
                                                if (commandId == 122) {
                                                    InputMode inputMode = InputMode.SWIPE_OR_INSERT;
                                                    Objects.toString(inputMode);
                                                    DeviceController.handler.post(new ControllerTask(controller, 11, inputMode));
                                                } else if (commandId == 126) {
                                                    DeviceController.handler.post(new DeferredControllerAction(controller, true, 3));
                                                } else if (commandId == 104) {
                                                    controller.handleDeviceEvent();
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Response frame: byte 0 is the command id, byte 1 goes to
                                // ResponseMessage as its second argument, and the payload starts
                                // at byte 4. A length larger than the frame throws, and the empty
                                // catch drops that frame; the error count is not raised because
                                // the frame already passed the checks.
                                try {
                                    int payloadLength = (frame[2] & 0xff) << 8 | frame[3] & 0xff;
                                    byte[] payload = new byte[payloadLength];
                                    System.arraycopy(frame, 4, payload, 0, payloadLength);
                                    byte commandId = frame[0];
                                    ResponseMessage response = new ResponseMessage(commandId, frame[1], payload);
                                    if (!DeviceController.suspended) {
                                        // A 78 response is ignored while a packet with a type
                                        // other than -1 is pending; this continue moves on to the
                                        // next sample.
                                        if (commandId == 78) {
                                            Packet current = DeviceController.commLink.pendingPacket;
                                            if (current != null && current.type != -1) {
                                                continue;
                                            }
                                        }
                                        // The pending command is cancelled when the response
                                        // belongs to a different command than the one the handler
                                        // is collecting, or when ResponseMessage.sequence is 0;
                                        // the response is then appended either way.
                                        if (DeviceController.handler.commandId != commandId || response.sequence == 0) {
                                            DeviceController.commLink.cancelPending();
                                        }
                                        DeviceController.handler.append(response);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        } else if (!AudioSettings.seeking) {
                            if (++recorder.errorCount == 3) {
                                recorder.controller.reportError(DeviceError.COMM_ERROR, "");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reader loop for the receiver. It uses the same framing and CRC rules as pumpPackets, but
     * reports through CardReader and handles retries itself instead of delegating to the
     * queue.
     */
    private final void pumpMessages() {
        // Reads run on the calling thread and end only when receiver.recording is false, checked
        // once per buffer.
        byte[] buffer = new byte[4096];
        ((app.audio.AudioRecorder) target).skipSamples = 26460;
        while (true) {
            app.audio.AudioRecorder receiver = (app.audio.AudioRecorder) target;
            if (!receiver.recording) {
                return;
            }
            int read = receiver.audioRecord.read(buffer, 0, 4096);
            int skipSamples = receiver.skipSamples;
            if (skipSamples > 0) {
                // discard the first samples after start
                receiver.skipSamples = skipSamples - read;
                continue;
            }
            if (read > 0) {
                // Unlike pumpPackets there is no raw PCM copy; every pair of little-endian bytes
                // goes straight to the decoder and an odd last byte is not used.
                for (int i = 0; i < read - 1; i += 2) {
                    short sample = (short) (buffer[i] & 0xff | (buffer[i + 1] & 0xff) << 8);
                    byte[] frame;
                    if (receiver.decoder.feed(sample)) {
                        SampleFrame sampleFrame = receiver.decoder.frame;
                        int length = sampleFrame.length;
                        frame = new byte[length];
                        System.arraycopy(sampleFrame.data, 0, frame, 0, length);
                        sampleFrame.complete = false;
                    } else {
                        frame = null;
                    }
                    if (frame != null) {
                        FrameStatus status;
                        // The length and checksum rules match pumpPackets, with Checksum.compute
                        // in place of checksumByte and FrameStatus in place of DecodeResult.
                        if (frame.length >= 4) {
                            byte first = frame[0];
                            if (first == -15) {
                                byte[] checked = new byte[3];
                                System.arraycopy(frame, 0, checked, 0, 3);
                                if (Checksum.compute(checked) != frame[3]) {
                                    status = FrameStatus.CRC_ERROR;
                                } else {
                                    byte[] trimmed = new byte[4];
                                    System.arraycopy(frame, 0, trimmed, 0, 4);
                                    status = FrameStatus.SUCCESS;
                                    frame = trimmed;
                                }
                            } else if (frame.length < 5) {
                                status = FrameStatus.LENGTH_INCORRECT;
                            } else {
                                int payloadLength = (frame[2] & 0xff) << 8 | frame[3] & 0xff;
                                int fullLength = payloadLength + 5;
                                if (frame.length >= fullLength) {
                                    payloadLength += 4;
                                    byte[] checked = new byte[payloadLength];
                                    System.arraycopy(frame, 0, checked, 0, payloadLength);
                                    if (Checksum.compute(checked) != frame[payloadLength]) {
                                        status = FrameStatus.CRC_ERROR;
                                    } else {
                                        byte[] trimmed = new byte[fullLength];
                                        System.arraycopy(frame, 0, trimmed, 0, fullLength);
                                        status = FrameStatus.SUCCESS;
                                        frame = trimmed;
                                    }
                                } else if (first != 81 || (frame[1] & ~0x7f) == 0) {
                                    status = FrameStatus.LENGTH_INCORRECT;
                                } else {
                                    int shortLength = payloadLength + 4;
                                    if (frame.length < shortLength) {
                                        status = FrameStatus.LENGTH_INCORRECT;
                                    } else {
                                        payloadLength += 3;
                                        byte[] checked = new byte[payloadLength];
                                        System.arraycopy(frame, 0, checked, 0, payloadLength);
                                        // The condition is written the other way round but keeps
                                        // the same outcome as pumpPackets: a short-form checksum
                                        // mismatch gives LENGTH_INCORRECT.
                                        if (Checksum.compute(checked) == frame[payloadLength]) {
                                            byte[] trimmed = new byte[shortLength];
                                            System.arraycopy(frame, 0, trimmed, 0, shortLength);
                                            status = FrameStatus.SUCCESS;
                                            frame = trimmed;
                                        } else {
                                            status = FrameStatus.LENGTH_INCORRECT;
                                        }
                                    }
                                }
                            }
                        } else {
                            status = FrameStatus.LENGTH_INCORRECT;
                        }
                        // The lock read here is not used in this method. The handshake branch
                        // below takes CardReader.lock separately.
                        Object lock = CardReader.lock;
                        if (status == FrameStatus.SUCCESS) {
                            receiver.errorCount = 0;
                            byte expectedId = -1;
                            if (frame[0] == -15) {
                                byte commandId = frame[1];
                                StatusFrame statusFrame = new StatusFrame(commandId, frame[2]);
                                // CardReader.busy is cleared on each status frame before
                                // suspension is checked, so a suspended reader still drops a stale
                                // busy flag.
                                CardReader.busy = false;
                                if (!CardReader.suspended) {
                                    Object state = AudioState.instance;
                                    byte code = statusFrame.status;
                                    // Status dispatch here ends with commandQueue.complete at the
                                    // bottom; the branches that must not complete the command
                                    // leave through continue, which moves on to the next sample.
                                    if (code == -16) {
                                        CardReader.busy = true;
                                    } else if (code == -14) {
                                        // A -14 with a command in flight cancels its retry timer,
                                        // acknowledges it and puts the same command back into the
                                        // pending list, then wakes the queue's sender. With no
                                        // current command the status is ignored and nothing is
                                        // completed.
                                        CommandQueue queue = CardReader.commandQueue;
                                        ResponseMessage current = queue.current;
                                        if (current != null) {
                                            app.device.RetryThread timer = queue.timer;
                                            if (timer != null) {
                                                timer.cancelled = true;
                                                queue.timer = null;
                                            }
                                            queue.acknowledge();
                                            int retryCount = queue.retryCount;
                                            // For example, a command starting at retryCount 0 is
                                            // re-queued four times, with counts 1 to 4; the next
                                            // -14 reports CRC_ERROR and the command is not queued
                                            // again.
                                            if (retryCount >= 4) {
                                                CardReader.reportError(ErrorCode.CRC_ERROR, "");
                                            } else {
                                                retryCount++;
                                                queue.retryCount = retryCount;
                                                queue.pending.add(current);
                                                synchronized (queue.lock) {
                                                    queue.lock.notify();
                                                }
                                            }
                                        }
                                    } else {
                                        if (code == -15) {
                                            // The first -15 while handshake is null completes the
                                            // queued command, stores a non-null handshake so later
                                            // -15 frames skip this block, and wakes one thread
                                            // waiting on CardReader.lock.
                                            if (CardReader.handshake == null) {
                                                CardReader.commandQueue.complete(statusFrame);
                                                CardReader.handshake = HexCodec.decode("000000");
                                                Object handshakeLock = CardReader.lock;
                                                synchronized (handshakeLock) {
                                                    handshakeLock.notify();
                                                    // This continue leaves the synchronized block and
                                                    // skips the complete call at the end of the status
                                                    // dispatch, since the command was already completed
                                                    // just above.
                                                    continue;
                                                }
                                            }
                                            QueuedCommand pending = CardReader.commandQueue.current;
                                            if (pending != null) {
                                                expectedId = pending.commandId;
                                            }
                                            // With no current command expectedId stays -1; a -15
                                            // for any other command id is dropped without
                                            // completing anything.
                                            if (expectedId != commandId) {
                                                continue;
                                            }
                                            // A -15 for the current command reports
                                            // CMD_NOT_AVAILABLE and then falls through to the
                                            // complete call after the dispatch.
                                            CardReader.reportError(ErrorCode.CMD_NOT_AVAILABLE, "");
                                        } else if (code == -13) {
                                            CardReader.reportError(ErrorCode.TIMEOUT, "");
                                        } else {
                                            // Status -12 is skipped entirely: nothing is reported
                                            // and the command stays in the queue.
                                            if (code == -12) {
                                                continue;
                                            }
                                            // For -11 the command is completed before any
                                            // follow-up is posted, and each path ends with
                                            // continue so it is not completed a second time below.
                                            if (code == -11) {
                                                CardReader.onBatteryLow(app.audio.BatteryLevel.LOW);
                                                CardReader.commandQueue.complete(statusFrame);
                                                if (commandId == 122) {
                                                    InputMode prompt = InputMode.SWIPE_OR_INSERT;
                                                    // Posts branch 12 of this class, which passes the
                                                    // prompt to CardReader.session.onCardPrompt on the
                                                    // handler's thread.
                                                    CardReader.handler.post(new ActionRunnable(12, prompt, 0));
                                                    continue;
                                                }
                                                if (commandId == 126) {
                                                    CardReader.handler.post(new BooleanCommandTask(true, 0));
                                                    continue;
                                                }
                                                if (commandId == 104) {
                                                    CardReader.handler.post(new app.audio.FlagRunnable(true, 1));
                                                }
                                                continue;
                                            }
                                            // Unlike -11, the critically-low case posts no
                                            // follow-up. It and the follow-ups below reach the
                                            // complete call after the dispatch, so there the
                                            // follow-ups are posted before the command is
                                            // completed.
                                            if (code == -10) {
                                                CardReader.onBatteryLow(app.audio.BatteryLevel.CRITICALLY_LOW);
                                            } else if (commandId == 122) {
                                                InputMode prompt = InputMode.SWIPE_OR_INSERT;
                                                CardReader.handler.post(new ActionRunnable(12, prompt, 0));
                                            } else if (commandId == 126) {
                                                CardReader.handler.post(new BooleanCommandTask(true, 0));
                                            } else if (commandId == 104) {
                                                CardReader.handler.post(new app.audio.FlagRunnable(true, 1));
                                            }
                                        }
                                        CardReader.commandQueue.complete(statusFrame);
                                    }
                                }
                            } else {
                                try {
                                    // Response frames use the same layout as in pumpPackets; a
                                    // payload length past the frame's end throws and the frame is
                                    // dropped without touching errorCount.
                                    int payloadLength = (frame[2] & 0xff) << 8 | frame[3] & 0xff;
                                    byte[] payload = new byte[payloadLength];
                                    System.arraycopy(frame, 4, payload, 0, payloadLength);
                                    byte commandId = frame[0];
                                    ResponseMessage message = new ResponseMessage(commandId, frame[1], payload);
                                    if (!CardReader.suspended) {
                                        if (commandId == 78) {
                                            QueuedCommand pending = CardReader.commandQueue.current;
                                            if (pending != null && pending.commandId != -1) {
                                                continue;
                                            }
                                        }
                                        // Same rule as pumpPackets: a response for another
                                        // command, or with sequence 0, acknowledges the queued
                                        // command before the message is appended to the assembler.
                                        if (CardReader.responseAssembler.commandId != commandId || message.sequence == 0) {
                                            CardReader.commandQueue.acknowledge();
                                        }
                                        CardReader.responseAssembler.append(message);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            Object state = AudioState.instance;
                            // Here bad frames count whatever the seek state, with the same exact-3
                            // rule: COMM_ERROR fires once per run, and the run is reset by the
                            // next good frame.
                            if (++receiver.errorCount == 3) {
                                CardReader.reportError(ErrorCode.COMM_ERROR, "");
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0:
                execPendingActions();
                return;
            case 1:
                populateOptionsMenu();
                return;
            case 2: {
                // Turns on the drawable's animation and then invalidates it so the next frame is
                // drawn with the change.
                DrawableSwitcher drawable = (DrawableSwitcher) target;
                drawable.animate(true);
                drawable.invalidateSelf();
                return;
            }
            case 3:
                autoScroll();
                return;
            case 4:
                ((StatefulView) target).setState(0);
                return;
            case 5:
                settleDrawers();
                return;
            case 7: {
                ViewPager viewPager = (ViewPager) target;
                // Scroll state 0 is ViewPager.SCROLL_STATE_IDLE; populate() then refreshes the
                // pages around the current item.
                viewPager.setScrollState(0);
                viewPager.populate();
                return;
            }
            case 8:
                // The 100 ms pause happens on the thread running this runnable; an interrupt ends
                // it early and the call below still runs.
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
                ((app.device.DeviceMessageHandler) target).listener.waitForResponse();
                return;
            case 9:
                pumpPackets();
                return;
            case 10:
                ((app.fendelio.BleGattCallback) target).controller.closeConnection();
                return;
            case 11: {
                // The disconnect notification is sent before the connection is closed, so
                // listeners get it while the controller is still being torn down.
                DataPumpThread dataPumpThread = (DataPumpThread) target;
                ((BluetoothController) dataPumpThread.owner).dispatch(NotifyType.NotifyOnBTv2Disconnected);
                ((BluetoothController) dataPumpThread.owner).closeConnection();
                return;
            }
            case 12:
                // Branches 12 to 17 each forward target, cast to the type that session callback
                // takes, to CardReader.session on whatever thread runs this runnable.
                CardReader.session.onCardPrompt((InputMode) target);
                return;
            case 13:
                CardReader.session.onItems((List) target);
                return;
            case 14:
                CardReader.session.onAudioConfig((AudioConfig) target);
                return;
            case 15:
                CardReader.session.onTlvParsed((TlvParseResult) target);
                return;
            case 16:
                CardReader.session.onUiMessage((UiMessage) target);
                return;
            case 17:
                CardReader.session.onBatteryWarning((app.audio.BatteryLevel) target);
                return;
            case 18:
                // Same pattern as branch 8: a short pause, cut short by an interrupt, then the
                // device listener is started.
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
                ((app.audio.ResponseDecoder) target).deviceListener.start();
                return;
            case 19:
                pumpMessages();
                return;
            case 20: {
                DataPumpThread dataPumpThread = (DataPumpThread) target;
                ((GattController) dataPumpThread.owner).stopReading();
                GattController gattController = (GattController) dataPumpThread.owner;
                synchronized (gattController) {
                    gattController.running = false;
                    gattController.setState(0);
                    BluetoothGatt bluetoothGatt = gattController.bluetoothGatt;
                    if (bluetoothGatt != null) {
                        bluetoothGatt.disconnect();
                    }
                }
                return;
            }
            case 21:
                try {
                    // Same 100 ms pause, after which the response handler's controller is resumed.
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
                ((ResponseHandler) target).controller.resume();
                return;
            case 22:
                // Starts the reader link chosen by ReaderManager.connectionType. Each of the three
                // types builds a new TerminalDevice whose callbacks go through a CallbackAdapter
                // with code 24; any other connection type leaves everything untouched.
                if (ReaderManager.connectionType == ConnectionType.BLUETOOTH_2) {
                    ReaderManager.terminal = new TerminalDevice(ReaderManager.context, new CallbackAdapter(24, ReaderManager.listener));
                    GattController gattController = ReaderManager.gattController;
                    try {
                        // The unregister is wrapped because it may throw; any exception is ignored
                        // so that the shutdown of the old controller continues.
                        gattController.context.unregisterReceiver(null);
                    } catch (Exception e) {
                    }
                    gattController.running = false;
                    // The controller is stopped in steps: running cleared and state 7, the read
                    // thread joined, the lock notified, the write thread joined, and finally state
                    // 0.
                    gattController.setState(7);
                    Thread readThread = gattController.readThread;
                    if (readThread != null) {
                        try {
                            // join blocks this thread until the read thread ends; a failure is
                            // printed and the reference is still cleared.
                            readThread.join();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        gattController.readThread = null;
                    }
                    // The notify comes before the write thread is joined, so a write thread
                    // waiting on this lock can wake, see running cleared and finish.
                    synchronized (gattController.lock) {
                        gattController.lock.notify();
                    }
                    Thread writeThread = gattController.writeThread;
                    if (writeThread != null) {
                        try {
                            writeThread.join();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        gattController.writeThread = null;
                    }
                    gattController.setState(0);
                    TerminalDevice terminal = ReaderManager.terminal;
                    BluetoothDevice bluetoothDevice = GattController.device;
                    BluetoothSocket bluetoothSocket = GattController.socket;
                    terminal.prepare();
                    // The link is opened only when no link mode is active and the connection is
                    // idle; otherwise the matching error is reported. In this branch started is
                    // set afterwards in all three cases.
                    if (ModeRegistry.currentMode() == LinkType.NONE) {
                        ConnectionState connection = terminal.connectionState;
                        LinkState linkState = connection.state;
                        TerminalDevice owner = connection.terminal;
                        if (linkState == LinkState.IDLE) {
                            connection.state = LinkState.CONNECTED_BTV2;
                            connection.device = bluetoothDevice;
                            MultiReceiver oldReceiver = connection.receiver;
                            Context context = connection.context;
                            // An earlier receiver is unregistered first, ignoring errors, so the
                            // same ConnectionState never keeps two receivers.
                            if (oldReceiver != null) {
                                try {
                                    context.unregisterReceiver(oldReceiver);
                                } catch (Exception e) {
                                }
                            }
                            // One receiver is registered four times, for device found, discovery
                            // finished, bond state changed and ACL disconnected.
                            connection.receiver = new MultiReceiver(5, connection);
                            IntentFilter foundFilter = new IntentFilter("android.bluetooth.device.action.FOUND");
                            context.registerReceiver(connection.receiver, foundFilter);
                            IntentFilter discoveryFilter = new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
                            context.registerReceiver(connection.receiver, discoveryFilter);
                            IntentFilter bondFilter = new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED");
                            context.registerReceiver(connection.receiver, bondFilter);
                            IntentFilter disconnectFilter = new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED");
                            context.registerReceiver(connection.receiver, disconnectFilter);
                            // The classic link is opened over the socket taken from
                            // GattController; the seven remaining arguments are null.
                            owner.link.open(LinkType.BLUETOOTH_2, bluetoothSocket, null, null, null, null, null, null, null);
                        } else {
                            owner.reportError(TerminalError.ILLEGAL_STATE, "");
                        }
                    } else {
                        terminal.reportError(TerminalError.INVALID_FUNCTION_IN_CURRENT_MODE, "");
                    }
                    ReaderManager.started = true;
                } else if (ReaderManager.connectionType == ConnectionType.BLUETOOTH_4) {
                    ReaderManager.terminal = new TerminalDevice(ReaderManager.context, new CallbackAdapter(24, ReaderManager.listener));
                    GattController gattController = ReaderManager.gattController;
                    BleTransport transport;
                    // If the bridge or transport cannot be built, FAIL_TO_START_BTV4 is reported
                    // and any open GATT link is disconnected, closed and cleared. transport then
                    // stays null, the open below is skipped and started is not set.
                    try {
                        gattController.bridge = new BleBridge();
                        transport = new BleTransport(gattController.bridge);
                    } catch (Exception e) {
                        ReaderManager.reportError(reader.ErrorCode.FAIL_TO_START_BTV4, "");
                        BluetoothGatt bluetoothGatt = gattController.bluetoothGatt;
                        if (bluetoothGatt != null) {
                            bluetoothGatt.disconnect();
                            gattController.bluetoothGatt.close();
                            gattController.bluetoothGatt = null;
                        }
                        transport = null;
                    }
                    if (transport != null) {
                        TerminalDevice terminal = ReaderManager.terminal;
                        GattController currentController = ReaderManager.gattController;
                        BluetoothGatt bluetoothGatt = currentController.bluetoothGatt;
                        BluetoothGattCharacteristic characteristic = currentController.characteristic;
                        byte[] pendingData = GattController.pendingData;
                        terminal.prepare();
                        if (ModeRegistry.currentMode() == LinkType.NONE) {
                            ConnectionState connection = terminal.connectionState;
                            LinkState linkState = connection.state;
                            TerminalDevice owner = connection.terminal;
                            if (linkState == LinkState.IDLE) {
                                connection.state = LinkState.CONNECTED_BTV4;
                                // The BLE link uses the controller's GATT and characteristic and
                                // the new transport; the socket argument is null. pendingData is
                                // read above but not passed on.
                                owner.link.open(LinkType.BLUETOOTH_4, null, bluetoothGatt, characteristic, transport, null, null, null, null);
                            } else {
                                owner.reportError(TerminalError.ILLEGAL_STATE, "");
                            }
                        } else {
                            terminal.reportError(TerminalError.INVALID_FUNCTION_IN_CURRENT_MODE, "");
                        }
                        ReaderManager.started = true;
                    }
                } else if (ReaderManager.connectionType == ConnectionType.SERIAL) {
                    // For serial, started is set before the port is opened, so it is true even
                    // when the start fails below.
                    ReaderManager.started = true;
                    TerminalDevice terminal = new TerminalDevice(ReaderManager.context, new CallbackAdapter(24, ReaderManager.listener));
                    ReaderManager.terminal = terminal;
                    terminal.prepare();
                    // A failed openSerial reports FAIL_TO_START_SERIAL and skips the power-up
                    // sequence.
                    if (terminal.openSerial() != SerialStatus.OK) {
                        terminal.reportError(TerminalError.FAIL_TO_START_SERIAL, "");
                    } else if (ModeRegistry.currentMode() == LinkType.NONE) {
                        try {
                            // The serial port and power control are static and created lazily,
                            // once per process, and then shared by every TerminalDevice.
                            if (TerminalDevice.serialPort == null) {
                                TerminalDevice.serialPort = new SerialPort();
                            }
                            if (TerminalDevice.powerControl == null) {
                                HandlerTask handlerTask = new HandlerTask(3, null);
                                TerminalDevice.powerControl = new PowerControl(handlerTask);
                            }
                            terminal.session.reset();
                            TerminalDevice.serialPort.gpio.configure(14, 1);
                            PowerControl powerControl = TerminalDevice.powerControl;
                            System.currentTimeMillis();
                            // The state change is made while holding powerControl's monitor, and
                            // the PowerTask is posted to its handler afterwards, so the task runs
                            // later on that handler's thread.
                            synchronized (powerControl) {
                                powerControl.state = 1;
                            }
                            System.currentTimeMillis();
                            powerControl.handler.post(new PowerTask(powerControl, 0));
                            PowerControl enableControl = TerminalDevice.powerControl;
                            System.currentTimeMillis();
                            // Four values are written to sysfs files in this order: enable set to
                            // 1, boot select set to 0, then reset set to 1 and back to 0.
                            enableControl.writer.write(1, "/sys/class/aw9523/k21_enable/value");
                            System.currentTimeMillis();
                            PowerControl bootControl = TerminalDevice.powerControl;
                            System.currentTimeMillis();
                            bootControl.writer.write(0, "/sys/class/aw9523/bootsel/value");
                            System.currentTimeMillis();
                            PowerControl resetControl = TerminalDevice.powerControl;
                            System.currentTimeMillis();
                            resetControl.writer.write(1, "/sys/class/aw9523/k21_reset/value");
                            System.currentTimeMillis();
                            PowerControl releaseControl = TerminalDevice.powerControl;
                            System.currentTimeMillis();
                            releaseControl.writer.write(0, "/sys/class/aw9523/k21_reset/value");
                            System.currentTimeMillis();
                        } catch (Exception e) {
                            terminal.reportError(TerminalError.FAIL_TO_START_SERIAL, "");
                        }
                    } else {
                        terminal.reportError(TerminalError.INVALID_FUNCTION_IN_CURRENT_MODE, "");
                    }
                }
                return;
            case 23: {
                // Branches 23 to 28 share a pattern: take the TerminalDevice that owns
                // ReaderManager.callback, map the reader-side enum to the terminal's enum, then
                // deliver it. A null target gives a null mapped value, and that null is still
                // delivered.
                CallbackAdapter callback = ReaderManager.callback;
                PrintResult printResult = (PrintResult) target;
                TerminalDevice terminal = (TerminalDevice) ((CallbackAdapter) callback).owner;
                PrinterStatus printerStatus = null;
                if (printResult != null) {
                    int[] map = SwitchMaps.printResultMap;
                    // The ordinal map is built on first use and cached in SwitchMaps. Two threads
                    // may both build it at the same time; they fill it identically, so whichever
                    // is stored gives the same result.
                    if (map == null) {
                        map = new int[PrintResult.values().length];
                        try {
                            // Each entry is guarded by NoSuchFieldError, so an enum constant
                            // missing at run time only leaves its slot at 0 instead of failing the
                            // whole mapping.
                            map[PrintResult.NO_PAPER_OR_COVER_OPENED.ordinal()] = 2;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[PrintResult.OVERHEAT.ordinal()] = 4;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[PrintResult.PRINTER_ERROR.ordinal()] = 5;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[PrintResult.SUCCESS.ordinal()] = 1;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[PrintResult.WRONG_PRINTER_COMMAND.ordinal()] = 3;
                        } catch (NoSuchFieldError e) {
                        }
                        SwitchMaps.printResultMap = map;
                    }
                    // The map sends ordinals to switch labels, not to target ordinals; for example
                    // OVERHEAT maps to 4, which selects PrinterStatus.OVERHEAT. A slot left at 0
                    // matches no case and keeps printerStatus null.
                    switch (map[printResult.ordinal()]) {
                        case 1:
                            printerStatus = PrinterStatus.SUCCESS;
                            break;
                        case 2:
                            printerStatus = PrinterStatus.NO_PAPER;
                            break;
                        case 3:
                            printerStatus = PrinterStatus.WRONG_CMD;
                            break;
                        case 4:
                            printerStatus = PrinterStatus.OVERHEAT;
                            break;
                        case 5:
                            printerStatus = PrinterStatus.PRINTER_ERROR;
                            break;
                    }
                }
                // The result is posted to the terminal's handler as event 7, so listeners see it
                // on that handler's thread and not on the one running this branch.
                terminal.handler.post(new EventPost(terminal, 7, printerStatus));
                return;
            }
            case 24: {
                CallbackAdapter callback = ReaderManager.callback;
                reader.PinEntryResult pinOutcome = (reader.PinEntryResult) target;
                TerminalDevice terminal = (TerminalDevice) ((CallbackAdapter) callback).owner;
                // This mapping is done by SwitchMaps.toPinEntryResult instead of a local map; the
                // result is posted as event 9.
                PinEntryResult pinEntryResult = SwitchMaps.toPinEntryResult(pinOutcome);
                terminal.handler.post(new EventPost(terminal, 9, pinEntryResult));
                return;
            }
            case 25: {
                CallbackAdapter callback = ReaderManager.callback;
                PinEntrySource dataPoster = (PinEntrySource) target;
                TerminalDevice terminal = (TerminalDevice) ((CallbackAdapter) callback).owner;
                PinSource pinSource = null;
                if (dataPoster != null) {
                    int[] map = SwitchMaps.pinSourceMap;
                    if (map == null) {
                        map = new int[PinEntrySource.values().length];
                        try {
                            map[PinEntrySource.KEYPAD.ordinal()] = 2;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[PinEntrySource.PHONE.ordinal()] = 1;
                        } catch (NoSuchFieldError e) {
                        }
                        SwitchMaps.pinSourceMap = map;
                    }
                    // Labels 1 and 2 select PHONE and KEYPAD; a constant without a slot stays at
                    // 0, keeps pinSource null, and null is posted as event 5.
                    int index = map[dataPoster.ordinal()];
                    if (index == 1) {
                        pinSource = PinSource.PHONE;
                    } else if (index == 2) {
                        pinSource = PinSource.KEYPAD;
                    }
                }
                terminal.handler.post(new EventPost(terminal, 5, pinSource));
                return;
            }
            case 26: {
                CallbackAdapter callback = ReaderManager.callback;
                DisplayText displayText = (DisplayText) target;
                TerminalDevice terminal = (TerminalDevice) ((CallbackAdapter) callback).owner;
                DisplayMessage displayMessage = null;
                if (displayText != null) {
                    // Same lazily cached map as the other branches. Its labels do not follow
                    // declaration order; for example AUTHORISING is given label 32, which selects
                    // DisplayMessage.AUTHORISING.
                    int[] map = SwitchMaps.displayTextMap;
                    if (map == null) {
                        map = new int[DisplayText.values().length];
                        try {
                            map[DisplayText.AMOUNT_OK_OR_NOT.ordinal()] = 1;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.APPROVED.ordinal()] = 2;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.APPROVED_PLEASE_SIGN.ordinal()] = 30;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.AUTHORISING.ordinal()] = 32;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.CALL_YOUR_BANK.ordinal()] = 3;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.CANCEL_OR_ENTER.ordinal()] = 4;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.CAPK_LOADING_FAILED.ordinal()] = 25;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.CARD_ERROR.ordinal()] = 5;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.DECLINED.ordinal()] = 6;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.ENTER_AMOUNT.ordinal()] = 28;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.ENTER_PIN.ordinal()] = 7;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.INCORRECT_PIN.ordinal()] = 8;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.INSERT_CARD.ordinal()] = 9;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.INSERT_OR_SWIPE_CARD.ordinal()] = 34;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD.ordinal()] = 33;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.INSERT_OR_TAP_CARD.ordinal()] = 29;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.LAST_PIN_TRY.ordinal()] = 26;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.MULTIPLE_CARDS_DETECTED.ordinal()] = 35;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.NOT_ACCEPTED.ordinal()] = 10;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.ONLINE_REQUIRED.ordinal()] = 21;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.PIN_OK.ordinal()] = 11;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.PLEASE_WAIT.ordinal()] = 12;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.PRESENT_ONLY_ONE_CARD.ordinal()] = 24;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.PROCESSING.ordinal()] = 22;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.PROCESSING_ERROR.ordinal()] = 13;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE.ordinal()] = 18;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.REMOVE_CARD.ordinal()] = 14;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.SELECT_ACCOUNT.ordinal()] = 27;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.TAP_CARD_AGAIN.ordinal()] = 31;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.TRANSACTION_TERMINATED.ordinal()] = 19;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.TRY_AGAIN.ordinal()] = 17;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.TRY_ANOTHER_INTERFACE.ordinal()] = 20;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.USE_CHIP_READER.ordinal()] = 15;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.USE_MAG_STRIPE.ordinal()] = 16;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[DisplayText.WELCOME.ordinal()] = 23;
                        } catch (NoSuchFieldError e) {
                        }
                        SwitchMaps.displayTextMap = map;
                    }
                    // Every label from 1 to 35 selects one DisplayMessage; 0, the value of any
                    // slot never filled, reaches default and leaves displayMessage null.
                    switch (map[displayText.ordinal()]) {
                        case 1:
                            displayMessage = DisplayMessage.AMOUNT_OK_OR_NOT;
                            break;
                        case 2:
                            displayMessage = DisplayMessage.APPROVED;
                            break;
                        case 3:
                            displayMessage = DisplayMessage.CALL_YOUR_BANK;
                            break;
                        case 4:
                            displayMessage = DisplayMessage.CANCEL_OR_ENTER;
                            break;
                        case 5:
                            displayMessage = DisplayMessage.CARD_ERROR;
                            break;
                        case 6:
                            displayMessage = DisplayMessage.DECLINED;
                            break;
                        case 7:
                            displayMessage = DisplayMessage.ENTER_PIN;
                            break;
                        case 8:
                            displayMessage = DisplayMessage.INCORRECT_PIN;
                            break;
                        case 9:
                            displayMessage = DisplayMessage.INSERT_CARD;
                            break;
                        case 10:
                            displayMessage = DisplayMessage.NOT_ACCEPTED;
                            break;
                        case 11:
                            displayMessage = DisplayMessage.PIN_OK;
                            break;
                        case 12:
                            displayMessage = DisplayMessage.PLEASE_WAIT;
                            break;
                        case 13:
                            displayMessage = DisplayMessage.PROCESSING_ERROR;
                            break;
                        case 14:
                            displayMessage = DisplayMessage.REMOVE_CARD;
                            break;
                        case 15:
                            displayMessage = DisplayMessage.USE_CHIP_READER;
                            break;
                        case 16:
                            displayMessage = DisplayMessage.USE_MAG_STRIPE;
                            break;
                        case 17:
                            displayMessage = DisplayMessage.TRY_AGAIN;
                            break;
                        case 18:
                            displayMessage = DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE;
                            break;
                        case 19:
                            displayMessage = DisplayMessage.TRANSACTION_TERMINATED;
                            break;
                        case 20:
                            displayMessage = DisplayMessage.TRY_ANOTHER_INTERFACE;
                            break;
                        case 21:
                            displayMessage = DisplayMessage.ONLINE_REQUIRED;
                            break;
                        case 22:
                            displayMessage = DisplayMessage.PROCESSING;
                            break;
                        case 23:
                            displayMessage = DisplayMessage.WELCOME;
                            break;
                        case 24:
                            displayMessage = DisplayMessage.PRESENT_ONLY_ONE_CARD;
                            break;
                        case 25:
                            displayMessage = DisplayMessage.CAPK_LOADING_FAILED;
                            break;
                        case 26:
                            displayMessage = DisplayMessage.LAST_PIN_TRY;
                            break;
                        case 27:
                            displayMessage = DisplayMessage.SELECT_ACCOUNT;
                            break;
                        case 28:
                            displayMessage = DisplayMessage.ENTER_AMOUNT;
                            break;
                        case 29:
                            displayMessage = DisplayMessage.INSERT_OR_TAP_CARD;
                            break;
                        case 30:
                            displayMessage = DisplayMessage.APPROVED_PLEASE_SIGN;
                            break;
                        case 31:
                            displayMessage = DisplayMessage.TAP_CARD_AGAIN;
                            break;
                        case 32:
                            displayMessage = DisplayMessage.AUTHORISING;
                            break;
                        case 33:
                            displayMessage = DisplayMessage.INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD;
                            break;
                        case 34:
                            displayMessage = DisplayMessage.INSERT_OR_SWIPE_CARD;
                            break;
                        case 35:
                            displayMessage = DisplayMessage.MULTIPLE_CARDS_DETECTED;
                            break;
                        default:
                            break;
                    }
                }
                // Posted as event 3 to the terminal's handler; a null message is posted as well.
                terminal.handler.post(new EventPost(terminal, 3, displayMessage));
                return;
            }
            case 27: {
                CallbackAdapter callback = ReaderManager.callback;
                SwipeMode swipeMode = (SwipeMode) target;
                TerminalDevice terminal = (TerminalDevice) ((CallbackAdapter) callback).owner;
                CheckCardMode checkCardMode = null;
                if (swipeMode != null) {
                    int[] map = SwitchMaps.swipeModeMap;
                    if (map == null) {
                        map = new int[SwipeMode.values().length];
                        try {
                            map[SwipeMode.INSERT.ordinal()] = 3;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[SwipeMode.SWIPE.ordinal()] = 2;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[SwipeMode.SWIPE_OR_INSERT.ordinal()] = 1;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[SwipeMode.TAP.ordinal()] = 4;
                        } catch (NoSuchFieldError e) {
                        }
                        SwitchMaps.swipeModeMap = map;
                    }
                    // Labels 1 to 4 select SWIPE_OR_INSERT, SWIPE, INSERT and TAP; any other value
                    // keeps checkCardMode null.
                    int index = map[swipeMode.ordinal()];
                    if (index == 1) {
                        checkCardMode = CheckCardMode.SWIPE_OR_INSERT;
                    } else if (index == 2) {
                        checkCardMode = CheckCardMode.SWIPE;
                    } else if (index == 3) {
                        checkCardMode = CheckCardMode.INSERT;
                    } else if (index == 4) {
                        checkCardMode = CheckCardMode.TAP;
                    }
                }
                // Unlike branches 23 to 26, the result goes straight to onCheckCard on the current
                // thread, not through the terminal's handler.
                terminal.onCheckCard(checkCardMode);
                return;
            }
            case 28: {
                CallbackAdapter callback = ReaderManager.callback;
                BatteryLevel batteryLevel = (BatteryLevel) target;
                TerminalDevice terminal = (TerminalDevice) ((CallbackAdapter) callback).owner;
                BatteryAlert batteryAlert = null;
                if (batteryLevel != null) {
                    int[] map = SwitchMaps.batteryLevelMap;
                    if (map == null) {
                        map = new int[BatteryLevel.values().length];
                        try {
                            map[BatteryLevel.CRITICALLY_LOW.ordinal()] = 2;
                        } catch (NoSuchFieldError e) {
                        }
                        try {
                            map[BatteryLevel.LOW.ordinal()] = 1;
                        } catch (NoSuchFieldError e) {
                        }
                        SwitchMaps.batteryLevelMap = map;
                    }
                    // Label 1 gives LOW and 2 gives CRITICALLY_LOW; a slot left at 0 keeps
                    // batteryAlert null, which is passed on as well.
                    int index = map[batteryLevel.ordinal()];
                    if (index == 1) {
                        batteryAlert = BatteryAlert.LOW;
                    } else if (index == 2) {
                        batteryAlert = BatteryAlert.CRITICALLY_LOW;
                    }
                }
                // Delivered straight to onBatteryLow on the current thread, like branch 27.
                terminal.onBatteryLow(batteryAlert);
                return;
            }
            default:
                // Polling loop for an EventHub: it checks stopped before each pass, so it ends
                // only between reads, never during one.
                while (true) {
                    EventHub eventHub = (EventHub) target;
                    if (eventHub.stopped) {
                        return;
                    }
                    try {
                        // Only the bytes already available are requested, so the read below should
                        // not have to wait for more data to arrive.
                        int available = eventHub.input.available();
                        if (available > 0) {
                            byte[] data = new byte[available];
                            int read = eventHub.input.read(data);
                            // The data is copied to an array sized by the actual read count, so
                            // the sink never gets trailing unfilled bytes when read returns fewer
                            // than were available.
                            byte[] chunk = new byte[read];
                            System.arraycopy(data, 0, chunk, 0, read);
                            eventHub.sink.onDataReceived(chunk);
                            continue;
                        }
                        try {
                            // With nothing available the loop waits 10 ms before checking again;
                            // an interrupt is printed and polling goes on.
                            Thread.sleep(10L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                    }
                }
        }
    }
}
