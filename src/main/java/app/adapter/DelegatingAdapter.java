/*
 * Forwards callbacks from a card-reader layer and from several Android UI and content interfaces
 * to a wrapped object, with the integer kind chosen at construction deciding which branch each
 * method takes. Reader events on a kind 24 instance go to the static TerminalLink hub, either as
 * direct notify calls or as tasks posted to TerminalLink.uiHandler. On other kinds they are posted
 * to the wrapped PosDeviceController's own handler. Reader-side enum values are translated into
 * app.reader2 enums through ordinal lookup tables that are built on first use and cached in static
 * fields shared by all instances. Other kinds wrap a layout, a behavior, a gesture detector, a
 * byte buffer, content info or a profile-install receiver, and the matching interface methods cast
 * target to that type.
 */
package app.adapter;

import K.F0_2;
import K.H0_2;
import K.Z_2;

import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import l.G0_2;

import app.fendelio.BaseReceiver;

import app.audio2.CardData;
import app.audio2.OutcomeResult;
import app.audio2.PosDeviceController;
import app.audio2.AudioLink;

/**
 * One class stands in for many unrelated callback interfaces. Where a method switches on kind, any
 * kind it does not name takes the default branch, and that branch casts target. So a call that
 * does not suit an instance's kind fails there with a ClassCastException rather than being
 * ignored. Methods that do not switch on kind behave the same on every instance.
 */
public class DelegatingAdapter implements G0_2, K.x_2, K.h_2, K.l_2, N.d_2, L.w_2, b0.e_2, app.audio2.ReaderListener, app.reader2.UiHost {
    // Lazily built ordinal lookups for the enum switches below.
    public static int[] payStatusMap;
    /**
     * Cached DeviceCallback-to-branch table for onDisplayText. It is null until that method first
     * runs, and after that it is reused by every instance.
     */
    public static int[] switchValue;
    /**
     * Cached CardCallback table for onPinEntrySource. It holds PHONE as 1 and KEYPAD as 2, and any
     * other constant stays 0.
     */
    public static int[] nextValue;
    /**
     * Cached ContactlessResult table, filled by contactlessResultTable and read by both
     * onCardResultText and onCardResult. The building is not synchronized. Two threads that arrive
     * first may each build a table with the same values, and the last assignment is kept.
     */
    public static int[] close_buttons;
    /**
     * Cached PinEntryResult table for onInputResult. It has five entries set, and the other
     * constants map to 0.
     */
    public static int[] inputResultMap;
    /**
     * Cached DataEvent table for onPinEntryResult. Its values 1 to 7 pick the PinEntryResult
     * passed on.
     */
    public static int[] results;
    /**
     * Cached PinCallback table for onPrintResult. Its values 1 to 5 select a PrinterStatus.
     */
    public static int[] printResultMap;
    /**
     * Cached TransactionOutcome table for onTransactionResult. Its values 1 to 17 are switched on
     * there.
     */
    public static int[] transactionResultMap;
    /**
     * Cached BatteryLevel table for onBatteryLow. LOW is stored as 1 and CRITICALLY_LOW as 2.
     */
    public static int[] nextNode;
    /**
     * Cached ErrorCode table for onError. Its values 1 to 22 are switched on there, and only some
     * of them lead to a notification.
     */
    public static int[] errorCodeMap;
    // Selects which wrapped object and behaviour an instance uses.
    public int kind;
    /**
     * Set once by each constructor and never reassigned. Its runtime type must match what the
     * methods for this kind cast it to. For example, kind 9 needs a GestureDetector, kind 13 an
     * InputContentInfo, kind 18 a ByteBuffer and kind 4 a CoordinatorLayout. Default reader
     * branches need a PosDeviceController.
     */
    public final Object target;

    /**
     * General constructor. It stores kind and obj without checking that they match, so a mismatch
     * only shows up as a ClassCastException in the first method that casts target.
     */
    public DelegatingAdapter(int kind, Object obj) {
        this.kind = kind;
        target = obj;
    }

    @Override
    public final void onWaitingForCard() {
        // Kind 24 reports straight to TerminalLink. Every other kind treats target as a
        // PosDeviceController and queues code 7 on that controller's handler, so the controller
        // reacts later on the handler's thread, not inside this call.
        switch (kind) {
            case 24:
                {
                    app.reader2.TerminalLink.notifyWaitingForCard();
                    return;
                }
            default:
                {
                    PosDeviceController controller = (PosDeviceController) target;
                    app.dsp.Biquad.postControllerCode(controller, 7, controller.handler);
                    return;
                }
        }
    }

    @Override
    public final void onRequestConfirm() {
        // Kind 24 queues code 17 on TerminalLink.uiHandler instead of calling a notify method.
        // Other kinds queue code 13 for the controller on the controller's handler.
        switch (kind) {
            case 24:
                {
                    app.dsp.Biquad.postCode(17, app.reader2.TerminalLink.uiHandler);
                    return;
                }
            default:
                {
                    PosDeviceController controller = (PosDeviceController) target;
                    app.dsp.Biquad.postControllerCode(controller, 13, controller.handler);
                    return;
                }
        }
    }

    /**
     * Ignored on every kind. Nothing is queued or notified.
     */
    @Override
    public final void onSessionIdle() {}

    @Override
    public final void onStatusMessage(String message) {
        // The message text is passed on unchanged. Kind 24 hands it to TerminalLink, and other
        // kinds post it with tag 2 on the controller's handler through Biquad.postControllerText.
        switch (kind) {
            case 24:
                {
                    app.reader2.TerminalLink.notifyStatusMessage(message);
                    return;
                }
            default:
                {
                    PosDeviceController controller = (PosDeviceController) target;
                    app.dsp.Biquad.postControllerText(controller, message, 2, controller.handler);
                    return;
                }
        }
    }

    @Override
    public final void onPowerState(boolean enabled) {
        // Kind 24 notifies TerminalLink at once. Other kinds wrap the flag in a FlagTask bound to
        // the controller with tag 0 and post it to the controller's handler.
        switch (kind) {
            case 24:
                {
                    app.reader2.TerminalLink.notifyPowerState(enabled);
                    return;
                }
            default:
                {
                    PosDeviceController controller = (PosDeviceController) target;
                    controller.handler.post(new app.audio2.FlagTask(controller, enabled, 0));
                    return;
                }
        }
    }

    /**
     * Shortcut for kind 10, which builds an inner kind 9 adapter around a GestureDetector, as
     * traced in the three-argument constructor.
     */
    public DelegatingAdapter(Context context, d0.w_2 listener) {
        this(context, listener, 10);
    }

    /**
     * Does not look at kind, so controller-backed instances also report through TerminalLink.
     */
    @Override
    public final void onConfigResult(boolean success, Hashtable hashtable) {
        Objects.toString(hashtable);
        // Tag 2 is what sets this post apart from onTerminalSettingsResult (tag 1) and
        // onReaderInfoResult (tag 3), which post the same FlagTableTask type with the same
        // arguments.
        app.reader2.TerminalLink.uiHandler.post(new app.audio2.FlagTableTask(success, hashtable, 2));
    }

    /**
     * Example: kind 10 stores a new kind 9 adapter as target. That inner adapter, with kind 9,
     * takes the other branch and wraps a GestureDetector built from the same context and listener.
     * Any kind other than 10 wraps the detector directly. For the code to compile, listener has to
     * be usable as the detector's gesture listener.
     */
    public DelegatingAdapter(Context context, d0.w_2 listener, int kind) {
        this.kind = kind;
        if (kind != 10) {
            target = new GestureDetector(context, listener, null);
            return;
        }
        target = new DelegatingAdapter(context, listener, 9);
    }

    /**
     * Moves hover handling to the entry after the one that owns menu. The target keeps a Handler
     * in l_3 and a list in n whose entries hold a menu in field b.
     */
    @Override
    public final void c(k.n_2 menu, k.p_2 item) {
        Handler handler = ((k.h_2) target).l_3;
        // Clears every pending callback and message on the handler, not only those tied to menu,
        // before anything new is scheduled.
        handler.removeCallbacksAndMessages(null);
        int size = ((k.h_2) target).n.size();
        int index = 0;
        // Linear search for the first entry whose b is the same object as menu, compared by
        // reference. If nothing matches, index becomes -1.
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            if (menu == ((k.g_2) ((k.h_2) target).n.get(index)).b) {
                break;
            }
            index++;
        }
        // If menu is not in the list, the method returns here and nothing is rescheduled, though
        // the handler has already been cleared.
        if (index == -1) {
            return;
        }
        // Steps to the following entry. Example: with three entries and menu at index 1, next is
        // entry 2. With menu at index 2, index becomes 3, which is not less than the size, so next
        // is null.
        index++;
        k.g_2 next = index < ((k.h_2) target).n.size() ? (k.g_2) ((k.h_2) target).n.get(index) : null;
        k.SubmenuHoverTask task = new k.SubmenuHoverTask(this, next, item, menu, 0);
        // The task runs 200 ms after now on the uptime clock. It is posted with menu as its token,
        // so p() can cancel it with removeCallbacksAndMessages(menu) before it fires.
        long uptime = SystemClock.uptimeMillis() + 200L;
        ((k.h_2) target).l_3.postAtTime(task, menu, uptime);
    }

    @Override
    public final void onAudioInterrupted() {}

    @Override
    public final void onNoAudioDevice() {}

    @Override
    public final H0_2 f(View view, H0_2 insets) {
        // Every branch returns the incoming insets unchanged. Only the wrapped object's stored
        // state and its layout or drawing flags are updated.
        switch (kind) {
            case 4:
                {
                    CoordinatorLayout layout = (CoordinatorLayout) target;
                    // Work is done only when J.b_2.a returns false for the stored and incoming
                    // insets. Otherwise the layout is left as it is and no new layout pass is
                    // requested.
                    if (!J.b_2.a(layout.r, insets)) {
                        layout.r = insets;
                        // The layout stays in draw mode while the insets report d() above 0 or a
                        // background is set. Example: d() of 0 and no background gives
                        // setWillNotDraw(true). A positive d() keeps drawing on.
                        boolean hasInset = insets.d() > 0;
                        layout.s = hasInset;
                        layout.setWillNotDraw(!hasInset && layout.getBackground() == null);
                        F0_2 impl = insets.a;
                        if (!impl.m()) {
                            int childCount = layout.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View child = layout.getChildAt(i);
                                WeakHashMap viewMap = Z_2.a;
                                if (K.H_2.b(child) && ((y.e_2) child.getLayoutParams()).a != null && impl.m()) {
                                    break;
                                }
                            }
                        }
                        // Requested whenever the stored insets change, whichever way the child
                        // loop ended.
                        layout.requestLayout();
                    }
                    return insets;
                }
            case 26:
                {
                    AppBarLayout appBar = (AppBarLayout) target;
                    WeakHashMap viewMap = Z_2.a;
                    H0_2 applied;
                    // Insets are kept only when K.H_2.b accepts the app bar. Otherwise null is
                    // stored, so the comparison below looks at the value actually applied.
                    if (K.H_2.b(appBar)) {
                        applied = insets;
                    } else {
                        applied = null;
                    }
                    if (!J.b_2.a(appBar.l, applied)) {
                        appBar.l = applied;
                        // Drawing stays enabled only when y is set and f() is positive. Otherwise
                        // the bar is marked as not drawing.
                        appBar.setWillNotDraw(!(appBar.y != null && appBar.f() > 0));
                        appBar.requestLayout();
                    }
                    return insets;
                }
            default:
                {
                    y0.i_2 dialog = (y0.i_2) target;
                    y0.h_2 previous = dialog.r;
                    // Removes the previous y0.h_2 from the behavior's callback list before
                    // replacing it. Without this step each insets pass would leave an old callback
                    // registered.
                    if (previous != null) {
                        dialog.k.b0.remove(previous);
                    }
                    // The new y0.h_2 is built from the n field and the fresh insets, then given
                    // the window before it is registered.
                    dialog.r = new y0.h_2(dialog.n, insets);
                    dialog.r.e(dialog.getWindow());
                    BottomSheetBehavior behavior = dialog.k;
                    y0.h_2 callback = dialog.r;
                    ArrayList callbacks = behavior.b0;
                    // The contains check keeps the same callback object from being added twice.
                    if (!callbacks.contains(callback)) {
                        callbacks.add(callback);
                    }
                    return insets;
                }
        }
    }

    /**
     * Wraps the group as kind 29. No switch in this class names 29, so any switched method takes
     * its default branch.
     */
    public DelegatingAdapter(MaterialButtonToggleGroup group) {
        this(29, group);
    }

    /**
     * Kind 6 starts with a new, empty ConcurrentHashMap as its target.
     */
    public DelegatingAdapter() {
        kind = 6;
        target = new ConcurrentHashMap<>();
    }

    /**
     * Kind 19. The view and the message string are passed to j1.c_2.B before the view is wrapped
     * in V.i_2.
     */
    public DelegatingAdapter(TextView view) {
        kind = 19;
        j1.c_2.B(view, "textView cannot be null");
        target = new V.i_2(view);
    }

    /**
     * The parameter is typed Object, but the cast means anything that is not an InputContentInfo
     * fails here with a ClassCastException instead of later.
     */
    public DelegatingAdapter(Object obj) {
        kind = 13;
        target = (InputContentInfo) obj;
    }

    /**
     * Kind 18 changes the byte order of the caller's own buffer to big-endian. readUnsignedInt
     * relies on this, and the caller sees the new order as well.
     */
    public DelegatingAdapter(ByteBuffer buffer) {
        kind = 18;
        target = buffer;
        buffer.order(ByteOrder.BIG_ENDIAN);
    }

    /**
     * Kind 5 stores the object as its target without any further setup.
     */
    public DelegatingAdapter(j1.c_2 obj) {
        kind = 5;
        target = obj;
    }

    /**
     * getClass() dereferences info, so a null argument throws NullPointerException before anything
     * is stored.
     */
    public DelegatingAdapter(ContentInfo info) {
        kind = 8;
        info.getClass();
        target = info;
    }

    /**
     * Builds the ContactlessResult lookup once and returns the cached array on later calls. Each
     * assignment sits in its own try block. If a constant is missing at run time, NoSuchFieldError
     * is caught, that slot stays 0 and the rest of the table is still filled. Example: NO_CARD
     * maps to 1, which both card-result callbacks turn into CardResult.NONE.
     */
    public static int[] contactlessResultTable() {
        int[] cached = close_buttons;
        if (cached != null) {
            return cached;
        }
        int[] table = new int[app.audio2.ContactlessResult.values().length];
        try {
            table[app.audio2.ContactlessResult.BAD_SWIPE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            table[app.audio2.ContactlessResult.ICC.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            table[app.audio2.ContactlessResult.KEY_ERROR.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            table[app.audio2.ContactlessResult.MAG_HEAD_FAIL.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            table[app.audio2.ContactlessResult.MCR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            table[app.audio2.ContactlessResult.NOT_ICC.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            table[app.audio2.ContactlessResult.NO_CARD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            table[app.audio2.ContactlessResult.TAP_CARD_DETECTED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            table[app.audio2.ContactlessResult.USE_ICC_CARD.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        // Published only after all slots are filled, so a caller that reads the cached field never
        // sees a partly built array from this thread.
        close_buttons = table;
        return table;
    }

    @Override
    public final void onBatchReceived(Hashtable hashtable) {
        // Kind 24 posts TableTask tag 7 to the UI handler. Other kinds post a TableTask bound to
        // the controller with tag 1 to the controller's handler.
        switch (kind) {
            case 24:
                {
                    Objects.toString(hashtable);
                    app.reader2.TerminalLink.uiHandler.post(new app.audio2.TableTask(hashtable, 7));
                    return;
                }
            default:
                {
                    PosDeviceController controller = (PosDeviceController) target;
                    controller.handler.post(new app.audio2.TableTask(controller, hashtable, 1));
                    return;
                }
        }
    }

    @Override
    public final void onSerialNumberReceived(String text) {
        // The serial text goes through Biquad.postText with code 19 for kind 24, and through
        // postControllerText with tag 6 on the controller's handler for other kinds.
        switch (kind) {
            case 24:
                {
                    app.dsp.Biquad.postText(19, text, app.reader2.TerminalLink.uiHandler);
                    return;
                }
            default:
                {
                    PosDeviceController controller = (PosDeviceController) target;
                    app.dsp.Biquad.postControllerText(controller, text, 6, controller.handler);
                    return;
                }
        }
    }

    @Override
    public final void onPinEntrySource(app.audio2.CardCallback source) {
        // Does not check kind. The table is built on the first call and reused after that.
        int[] table = DelegatingAdapter.nextValue;
        if (table == null) {
            table = new int[app.audio2.CardCallback.values().length];
            try {
                table[app.audio2.CardCallback.KEYPAD.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.CardCallback.PHONE.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            DelegatingAdapter.nextValue = table;
        }
        // Only PHONE (1) and KEYPAD (2) lead to a notification. Any other constant has 0 in its
        // slot and returns silently.
        int mapped = table[source.ordinal()];
        if (mapped != 1) {
            if (mapped == 2) {
                app.reader2.TerminalLink.notifyPinEntrySource(app.reader2.PinEntrySource.KEYPAD);
                return;
            }
        } else {
            app.reader2.TerminalLink.notifyPinEntrySource(app.reader2.PinEntrySource.PHONE);
        }
    }

    /**
     * Posts code 22 no matter what success is or what the table holds.
     */
    @Override
    public final void onEmvAppsResult(boolean success, Hashtable hashtable) {
        Objects.toString(hashtable);
        app.dsp.Biquad.postCode(22, app.reader2.TerminalLink.uiHandler);
    }

    @Override
    public final ClipDescription C() {
        // Kind 13 reads the description from the wrapped InputContentInfo. Any other kind forwards
        // the call to a target that must implement N.d_2.
        switch (kind) {
            case 13:
                return ((InputContentInfo) target).getDescription();
            default:
                return ((N.d_2) target).C();
        }
    }

    @Override
    public final void onKeyInjected(boolean success) {
        // Posts FlagTask tag 9 with no controller, for every kind.
        app.reader2.TerminalLink.uiHandler.post(new app.audio2.FlagTask(success, 9));
    }

    /**
     * Posts code 18 to the UI handler. The handler's consumer decides what that code means.
     */
    @Override
    public final void onRequestDisplay() {
        app.dsp.Biquad.postCode(18, app.reader2.TerminalLink.uiHandler);
    }

    @Override
    public final void onUsbDetached() {}

    /**
     * Kind 24 passes whatever device is currently in BluetoothSession.currentDevice at the moment
     * of the call.
     */
    @Override
    public final void onConnected() {
        switch (kind) {
            case 24:
                {
                    app.reader2.TerminalLink.notifyConnected(app.bluetooth.BluetoothSession.currentDevice);
                    return;
                }
            default:
                {
                    // Nothing is done when TerminalLink is already initialized.
                    if (!app.reader2.TerminalLink.initialized) {
                        if (app.reader2.TerminalLink.mode == app.reader2.ConnectionType.AUDIO) {
                            int mode = BaseReceiver.mode;
                            throw null;
                        }
                        // Queues a packet with command byte 12 and a single zero payload byte. If
                        // enqueuePacket returns false, DEVICE_BUSY is reported with an empty
                        // message instead.
                        if (!app.reader2.TerminalLink.enqueuePacket(new app.reader2.Packet((byte) 12, new byte[]{0}))) {
                            app.reader2.TerminalLink.notifyError(app.reader2.TerminalError.DEVICE_BUSY, "");
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public final void onPairedDevices(List list) {}

    @Override
    public final void onLogMessage(String text) {
        // Kind 24 drops the text. Other kinds post it with tag 0 on the controller's handler.
        switch (kind) {
            case 24:
                break;
            default:
                {
                    PosDeviceController controller = (PosDeviceController) target;
                    app.dsp.Biquad.postControllerText(controller, text, 0, controller.handler);
                    break;
                }
        }
    }

    /**
     * Handles only table values 1 to 6. TAP_CARD_DETECTED, USE_ICC_CARD and KEY_ERROR (values 7 to
     * 9) and unmapped constants (0) return without posting. onCardResult maps those first three.
     */
    @Override
    public final void onCardResultText(app.audio2.ContactlessResult result, String text) {
        app.reader2.CardResult cardResult;
        switch (contactlessResultTable()[result.ordinal()]) {
            case 1:
                cardResult = app.reader2.CardResult.NONE;
                break;
            case 2:
                cardResult = app.reader2.CardResult.ICC;
                break;
            case 3:
                cardResult = app.reader2.CardResult.NOT_ICC;
                break;
            case 4:
                cardResult = app.reader2.CardResult.BAD_SWIPE;
                break;
            case 5:
                cardResult = app.reader2.CardResult.MCR;
                break;
            case 6:
                cardResult = app.reader2.CardResult.MAG_HEAD_FAIL;
                break;
            default:
                return;
        }
        Objects.toString(cardResult);
        // The card result and text are posted together as PairTask tag 28.
        app.reader2.TerminalLink.uiHandler.post(new app.fendelio.PairTask(cardResult, text, 28));
    }

    /**
     * getType values follow BluetoothDevice: 0 unknown, 1 classic, 2 low energy, 3 dual. Only low
     * energy takes its own path. Any other value does nothing.
     */
    public final void connectDevice(BluetoothDevice device) {
        if (device.getType() == 1) {
            ((PosDeviceController) target).connectClassic(device);
            return;
        }
        if (device.getType() == 2) {
            PosDeviceController controller = (PosDeviceController) target;
            // The audio flag is cleared on the calling thread before the DeviceTask is posted, so
            // it is already false when the controller's handler runs the task.
            AudioLink.audioActive = false;
            controller.handler.post(new app.audio2.DeviceTask(controller, device, 0));
            return;
        }
        if (device.getType() == 3) {
            ((PosDeviceController) target).connectClassic(device);
            return;
        }
        if (device.getType() == 0) {
            ((PosDeviceController) target).connectClassic(device);
        }
    }

    @Override
    public final void onPrintDataRequest() {
        app.dsp.Biquad.postCode(27, app.reader2.TerminalLink.uiHandler);
    }

    /**
     * Kind 9 hands the event to its GestureDetector. Any other kind expects an inner
     * DelegatingAdapter. Example: a kind 10 adapter forwards to its kind 9 inner adapter, which
     * feeds the detector and returns the detector's result.
     */
    public final boolean onTouchEvent(MotionEvent event) {
        switch (kind) {
            case 9:
                return ((GestureDetector) target).onTouchEvent(event);
            default:
                return ((DelegatingAdapter) target).onTouchEvent(event);
        }
    }

    @Override
    public final void onCapkResult(boolean success, Hashtable hashtable) {}

    /**
     * Reads the next four bytes in big-endian order, as set by the constructor, and moves the
     * position forward by 4. Masking with 0xffffffffL keeps the 32 bits as an unsigned value.
     * Example: bytes FF FF FF FE give getInt of -2, which becomes 4294967294. With fewer than four
     * bytes left, ByteBuffer throws BufferUnderflowException.
     */
    public final long readUnsignedInt() {
        return ((ByteBuffer) target).getInt() & 0xffffffffL;
    }

    @Override
    public final void onApduResult(String response, boolean success) {
        // Kind 24 posts MessageTask tag 4 with the response and flag. Other kinds post a ParamTask
        // bound to the controller with tag 0.
        switch (kind) {
            case 24:
                {
                    app.reader2.TerminalLink.uiHandler.post(new app.audio.MessageTask(4, response, success));
                    return;
                }
            default:
                {
                    PosDeviceController controller = (PosDeviceController) target;
                    controller.handler.post(new app.audio2.ParamTask(controller, success, response, 0));
                    return;
                }
        }
    }

    /**
     * Moves the position by count without reading. A negative count moves it back. A new position
     * below zero or past the limit makes Buffer.position throw IllegalArgumentException.
     */
    public final void skip(int count) {
        ByteBuffer buffer = (ByteBuffer) target;
        ((Buffer) buffer).position(buffer.position() + count);
    }

    @Override
    public final void onAudioAutoConfig(boolean success) {}

    @Override
    public final void onUsbAttached() {}

    /**
     * Has no kind check, so it works only when target is an InputContentInfo and otherwise throws
     * ClassCastException.
     */
    @Override
    public final Object M() {
        return (InputContentInfo) target;
    }

    @Override
    public final Uri N() {
        // Kind 13 returns the InputContentInfo content URI. Other kinds forward to the N.d_2
        // target.
        switch (kind) {
            case 13:
                return ((InputContentInfo) target).getContentUri();
            default:
                return ((N.d_2) target).N();
        }
    }

    /**
     * Converts the reader's DataEvent into a PinEntryResult before notifying. Example:
     * INCORRECT_PIN is stored as 7 and becomes PinEntryResult.INCORRECT_PIN. Constants not listed
     * keep 0, return early, and the hashtable is dropped.
     */
    @Override
    public final void onPinEntryResult(app.audio2.DataEvent event, Hashtable hashtable) {
        int[] table = DelegatingAdapter.results;
        if (table == null) {
            table = new int[app.audio2.DataEvent.values().length];
            try {
                table[app.audio2.DataEvent.BYPASS.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DataEvent.CANCEL.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DataEvent.ENTERED.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DataEvent.INCORRECT_PIN.ordinal()] = 7;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DataEvent.KEY_ERROR.ordinal()] = 5;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DataEvent.TIMEOUT.ordinal()] = 4;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DataEvent.WRONG_PIN_LENGTH.ordinal()] = 6;
            } catch (NoSuchFieldError e) {}
            DelegatingAdapter.results = table;
        }
        app.audio2.PinEntryResult pinResult;
        switch (table[event.ordinal()]) {
            case 1:
                pinResult = app.audio2.PinEntryResult.ENTERED;
                break;
            case 2:
                pinResult = app.audio2.PinEntryResult.BYPASS;
                break;
            case 3:
                pinResult = app.audio2.PinEntryResult.CANCEL;
                break;
            case 4:
                pinResult = app.audio2.PinEntryResult.TIMEOUT;
                break;
            case 5:
                pinResult = app.audio2.PinEntryResult.KEY_ERROR;
                break;
            case 6:
                pinResult = app.audio2.PinEntryResult.WRONG_LENGTH;
                break;
            case 7:
                pinResult = app.audio2.PinEntryResult.INCORRECT_PIN;
                break;
            default:
                return;
        }
        // The hashtable is passed through unchanged with the converted result.
        app.reader2.TerminalLink.notifyPinEntryResult(pinResult, hashtable);
    }

    @Override
    public final void onTerminalSettingsResult(boolean success, Hashtable hashtable) {
        Objects.toString(hashtable);
        // Tag 1 sets this apart from the configuration (tag 2) and reader-info (tag 3) posts of
        // the same task type.
        app.reader2.TerminalLink.uiHandler.post(new app.audio2.FlagTableTask(success, hashtable, 1));
    }

    @Override
    public final void onDeviceSettings(Hashtable hashtable) {}

    @Override
    public final void onEncryptionResult(boolean success) {
        // Kind 24 notifies TerminalLink. Other kinds post FlagTask tag 4 bound to the controller.
        switch (kind) {
            case 24:
                {
                    app.reader2.TerminalLink.notifyEncryptionResult(success);
                    return;
                }
            default:
                {
                    PosDeviceController controller = (PosDeviceController) target;
                    controller.handler.post(new app.audio2.FlagTask(controller, success, 4));
                    return;
                }
        }
    }

    @Override
    public final void onRequestTime() {
        // Kind 24 posts code 21 to the UI handler. Other kinds post code 15 for the controller on
        // its own handler.
        switch (kind) {
            case 24:
                {
                    app.dsp.Biquad.postCode(21, app.reader2.TerminalLink.uiHandler);
                    return;
                }
            default:
                {
                    PosDeviceController controller = (PosDeviceController) target;
                    app.dsp.Biquad.postControllerCode(controller, 15, controller.handler);
                    return;
                }
        }
    }

    @Override
    public final void onRequestOnlineProcess() {
        // Posts code 20 to the UI handler for every kind.
        app.dsp.Biquad.postCode(20, app.reader2.TerminalLink.uiHandler);
    }

    @Override
    public final void onReversalReceived(Hashtable hashtable) {
        // Kind 24 posts TableTask tag 8. Other kinds post a controller-bound TableTask with tag 0,
        // which sets it apart from the tag 1 batch post.
        switch (kind) {
            case 24:
                {
                    Objects.toString(hashtable);
                    app.reader2.TerminalLink.uiHandler.post(new app.audio2.TableTask(hashtable, 8));
                    return;
                }
            default:
                {
                    PosDeviceController controller = (PosDeviceController) target;
                    controller.handler.post(new app.audio2.TableTask(controller, hashtable, 0));
                    return;
                }
        }
    }

    @Override
    public final void V() {
        // Kind 13 asks the InputContentInfo for permission. Other kinds forward V() to the N.d_2
        // target.
        switch (kind) {
            case 13:
                ((InputContentInfo) target).requestPermission();
                return;
            default:
                ((N.d_2) target).V();
                return;
        }
    }

    @Override
    public final void onPrintResult(app.audio2.PinCallback result) {
        // Maps the printer callback onto PrinterStatus. Example: WRONG_CMD is stored as 3 and
        // passes the first two checks, so PrinterStatus.WRONG_CMD is notified. A constant left at
        // 0 falls through every check and returns without a notification.
        int[] table = printResultMap;
        if (table == null) {
            table = new int[app.audio2.PinCallback.values().length];
            try {
                table[app.audio2.PinCallback.NO_PAPER.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.PinCallback.OVERHEAT.ordinal()] = 4;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.PinCallback.PRINTER_ERROR.ordinal()] = 5;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.PinCallback.SUCCESS.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.PinCallback.WRONG_CMD.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            printResultMap = table;
        }
        int mapped = table[result.ordinal()];
        if (mapped != 1) {
            if (mapped != 2) {
                if (mapped != 3) {
                    if (mapped != 4) {
                        if (mapped == 5) {
                            app.reader2.TerminalLink.notifyPrintResult(app.reader2.PrinterStatus.PRINTER_ERROR);
                        }
                        return;
                    }
                    app.reader2.TerminalLink.notifyPrintResult(app.reader2.PrinterStatus.OVERHEAT);
                    return;
                }
                app.reader2.TerminalLink.notifyPrintResult(app.reader2.PrinterStatus.WRONG_CMD);
                return;
            }
            app.reader2.TerminalLink.notifyPrintResult(app.reader2.PrinterStatus.NO_PAPER);
            return;
        }
        app.reader2.TerminalLink.notifyPrintResult(app.reader2.PrinterStatus.SUCCESS);
    }

    @Override
    public final void onApplicationList(String[] items) {
        // The items array is posted as-is with ArrayTask tag 2. onMenuItems uses tag 3 for the
        // same task type.
        app.reader2.TerminalLink.uiHandler.post(new app.audio.ArrayTask(items, 2));
    }

    @Override
    public final void onRequestContinue() {
        // With an active session the session is resumed directly and nothing is posted.
        if (app.reader2.TerminalLink.activeSession != null) {
            app.reader2.TerminalLink.resumeSession();
        } else {
            // The flag is set before code 23 is posted, so it is already true by the time the UI
            // handler runs the posted work.
            app.reader2.TerminalLink.pendingRequest = true;
            app.dsp.Biquad.postCode(23, app.reader2.TerminalLink.uiHandler);
        }
    }

    @Override
    public final void onBatchData(String text) {
        // Posts the batch text with code 13 to the UI handler for every kind.
        app.dsp.Biquad.postText(13, text, app.reader2.TerminalLink.uiHandler);
    }

    @Override
    public final void onPowerDown(boolean flag) {
        // Kind 24 posts FlagTask tag 5 to the UI handler. Other kinds call the controller's
        // handlePowerDown directly on the calling thread.
        switch (kind) {
            case 24:
                {
                    app.reader2.TerminalLink.uiHandler.post(new app.audio2.FlagTask(flag, 5));
                    return;
                }
            default:
                ((PosDeviceController) target).handlePowerDown(flag);
                return;
        }
    }

    @Override
    public final void onOutcome(OutcomeResult result) {
        // ResultConverter.convert turns the reader-side outcome into the OutcomeConfig that
        // TerminalLink receives.
        app.reader2.OutcomeConfig outcome = app.reader2.ResultConverter.convert(result);
        app.reader2.TerminalLink.notifyOutcome(outcome);
    }

    @Override
    public final void onTransactionLog(Hashtable hashtable) {
        Objects.toString(hashtable);
        // TableTask tag 5 is set apart from the batch (7), reversal (8) and key-info (6) posts.
        app.reader2.TerminalLink.uiHandler.post(new app.audio2.TableTask(hashtable, 5));
    }

    @Override
    public final Uri b0() {
        // Kind 13 returns the InputContentInfo link URI. Other kinds forward to the N.d_2 target.
        switch (kind) {
            case 13:
                return ((InputContentInfo) target).getLinkUri();
            default:
                return ((N.d_2) target).b0();
        }
    }

    @Override
    public final int c0() {
        // Has no kind check. The target must be a ContentInfo, and its flags are returned
        // unchanged.
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public final void onAudioUnplugged() {
        // Kind 24 ignores this event. Other kinds queue code 5 for the controller.
        switch (kind) {
            case 24:
                break;
            default:
                {
                    PosDeviceController controller = (PosDeviceController) target;
                    app.dsp.Biquad.postControllerCode(controller, 5, controller.handler);
                    break;
                }
        }
    }

    @Override
    public final void onUpdateResult(boolean success) {}

    @Override
    public final ClipData e() {
        // Returns the clip held by the wrapped ContentInfo. This works only when target is a
        // ContentInfo.
        return ((ContentInfo) target).getClip();
    }

    @Override
    public final void e0() {
        // Writes a fixed debug line under the ProfileInstaller tag and has no other effect.
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public final void onReaderInfoResult(boolean success, Hashtable hashtable) {
        Objects.toString(hashtable);
        // Posts tag 3, the third of the FlagTableTask tags used in this class.
        app.reader2.TerminalLink.uiHandler.post(new app.audio2.FlagTableTask(success, hashtable, 3));
    }

    @Override
    public final void onSessionEnded() {
        // Kind 24 ignores the end of a session. Other kinds queue code 6 for the controller.
        switch (kind) {
            case 23:
                {
                    Collections.sort(null);
                    throw null;
                }
            case 24:
                break;
            default:
                {
                    PosDeviceController controller = (PosDeviceController) target;
                    app.dsp.Biquad.postControllerCode(controller, 6, controller.handler);
                    break;
                }
        }
    }

    @Override
    public final void onCommandResult(String text) {
        // Kind 24 notifies TerminalLink. Other kinds call handleCommandResult on the controller
        // directly, without posting through its handler.
        switch (kind) {
            case 24:
                {
                    app.reader2.TerminalLink.notifyCommandResult(text);
                    return;
                }
            default:
                ((PosDeviceController) target).handleCommandResult(text);
                return;
        }
    }

    @Override
    public final void onPinData(String text) {
        // Kind 24 posts the text with code 14. Other kinds post it with controller tag 1.
        switch (kind) {
            case 24:
                {
                    app.dsp.Biquad.postText(14, text, app.reader2.TerminalLink.uiHandler);
                    return;
                }
            default:
                {
                    PosDeviceController controller = (PosDeviceController) target;
                    app.dsp.Biquad.postControllerText(controller, text, 1, controller.handler);
                    return;
                }
        }
    }

    @Override
    public final void onSessionStep(int step, boolean flag) {
        // Kind 24 posts an IndexedResultTask carrying the step and flag. Other kinds post a
        // StepTask bound to the controller with tag 2.
        switch (kind) {
            case 24:
                {
                    app.reader2.TerminalLink.uiHandler.post(new app.reader2.IndexedResultTask(step, flag));
                    return;
                }
            default:
                {
                    PosDeviceController controller = (PosDeviceController) target;
                    controller.handler.post(new app.fendelio.StepTask(controller, step, flag, 2));
                    return;
                }
        }
    }

    @Override
    public final boolean i(View view) {
        // Returns true when it acted on the view and false otherwise.
        switch (kind) {
            case 15:
                {
                    boolean handled = true;
                    // For kind 15, the DrawerLayout acts only when DrawerLayout.l accepts the view
                    // and h does not return 2. In that case c(view, true) is called and true is
                    // returned.
                    if (DrawerLayout.l(view) && ((DrawerLayout) target).h(view) != 2) {
                        ((DrawerLayout) target).c(view, true);
                    } else {
                        handled = false;
                    }
                    return handled;
                }
            default:
                {
                    SwipeDismissBehavior behavior = (SwipeDismissBehavior) target;
                    // Does nothing and returns false unless behavior.w accepts the view.
                    if (behavior.w(view)) {
                        WeakHashMap viewMap = Z_2.a;
                        // rtl is true when K.I_2.d reports 1 for the view.
                        boolean rtl = K.I_2.d(view) == 1;
                        int direction = behavior.j;
                        // Moves the view by a full width. It goes left when direction is 0 in
                        // right-to-left layout, or 1 in left-to-right layout, and right otherwise.
                        // Example: direction 0 in left-to-right layout moves it right by
                        // getWidth(). Direction 1 in the same layout moves it left.
                        view.offsetLeftAndRight(direction == 0 && rtl || direction == 1 && !rtl ? -view.getWidth() : view.getWidth());
                        // After the move the view is made fully transparent, and the listener, if
                        // set, is then called with the view.
                        view.setAlpha(0.0F);
                        R0.h_2 listener = behavior.g;
                        if (listener != null) {
                            listener.a(view);
                        }
                        return true;
                    }
                    return false;
                }
        }
    }

    @Override
    public final ContentInfo i0() {
        // Returns the target itself as a ContentInfo. Any other target type throws
        // ClassCastException.
        return (ContentInfo) target;
    }

    @Override
    public final void onCardModeRequest(app.audio2.CheckCardMode mode) {
        // Table values are SWIPE 1, INSERT 2, TAP 3 and SWIPE_OR_INSERT 4. The nested checks below
        // turn each into the SwipeMode of the same name.
        int[] table = payStatusMap;
        if (table == null) {
            table = new int[app.audio2.CheckCardMode.values().length];
            try {
                table[app.audio2.CheckCardMode.INSERT.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.CheckCardMode.SWIPE.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.CheckCardMode.SWIPE_OR_INSERT.ordinal()] = 4;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.CheckCardMode.TAP.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            payStatusMap = table;
        }
        // A constant with no table entry reads 0, passes every check, and returns without a
        // notification.
        int mapped = table[mode.ordinal()];
        if (mapped != 1) {
            if (mapped != 2) {
                if (mapped != 3) {
                    if (mapped == 4) {
                        app.reader2.TerminalLink.notifyCardMode(app.reader2.SwipeMode.SWIPE_OR_INSERT);
                        return;
                    }
                } else {
                    app.reader2.TerminalLink.notifyCardMode(app.reader2.SwipeMode.TAP);
                }
                return;
            }
            app.reader2.TerminalLink.notifyCardMode(app.reader2.SwipeMode.INSERT);
            return;
        }
        app.reader2.TerminalLink.notifyCardMode(app.reader2.SwipeMode.SWIPE);
    }

    /**
     * Turns a profile-install result code into a log line and records the code as the receiver's
     * result code.
     */
    @Override
    public final void j0(int code, Object data) {
        String message;
        switch (code) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            // Codes 9 and 12 and above, and all codes below 1, get an empty message but are still
            // logged and stored.
            default:
                message = "";
                break;
        }
        // Codes 6, 7 and 8 are logged as errors together with data cast to Throwable. For those
        // codes data must be a Throwable or null, or the cast throws. For other codes data is not
        // read.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message);
        } else {
            Log.e("ProfileInstaller", message, (Throwable) data);
        }
        ((ProfileInstallReceiver) target).setResultCode(code);
    }

    @Override
    public final void onPrintDataEnd() {
        // Posts code 26 to the UI handler for every kind.
        app.dsp.Biquad.postCode(26, app.reader2.TerminalLink.uiHandler);
    }

    @Override
    public final void onCardData(CardData cardData) {}

    @Override
    public final void onPrintModeChanged(boolean flag) {
        // Kind 24 posts FlagTask tag 7. Other kinds call handlePrintMode on the controller
        // directly.
        switch (kind) {
            case 24:
                {
                    app.reader2.TerminalLink.uiHandler.post(new app.audio2.FlagTask(flag, 7));
                    return;
                }
            default:
                ((PosDeviceController) target).handlePrintMode(flag);
                return;
        }
    }

    @Override
    public final void onDeviceDetached() {
        // Only non-24 kinds react. They call handleDetached on the controller on the calling
        // thread.
        switch (kind) {
            case 24:
                break;
            default:
                ((PosDeviceController) target).handleDetached();
                break;
        }
    }

    /**
     * The table entries are not in enum order. Each value just picks a case in the switch below.
     */
    @Override
    public final void onDisplayText(app.audio2.DeviceCallback text) {
        int[] table = DelegatingAdapter.switchValue;
        if (table == null) {
            table = new int[app.audio2.DeviceCallback.values().length];
            try {
                table[app.audio2.DeviceCallback.AMOUNT.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.AMOUNT_OK_OR_NOT.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.APPROVED.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.APPROVED_PLEASE_SIGN.ordinal()] = 31;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.AUTHORISING.ordinal()] = 33;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.CALL_YOUR_BANK.ordinal()] = 4;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.CANCEL_OR_ENTER.ordinal()] = 5;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.CAPK_LOADING_FAILED.ordinal()] = 27;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.CARD_ERROR.ordinal()] = 6;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.DECLINED.ordinal()] = 7;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.ENTER_AMOUNT.ordinal()] = 8;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.ENTER_PIN.ordinal()] = 9;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.INCORRECT_PIN.ordinal()] = 10;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.INSERT_CARD.ordinal()] = 11;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.INSERT_OR_SWIPE_CARD.ordinal()] = 35;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD.ordinal()] = 34;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.INSERT_OR_TAP_CARD.ordinal()] = 29;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.LAST_PIN_TRY.ordinal()] = 28;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.MULTIPLE_CARDS_DETECTED.ordinal()] = 36;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.NOT_ACCEPTED.ordinal()] = 12;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.ONLINE_REQUIRED.ordinal()] = 23;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.PIN_OK.ordinal()] = 13;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.PLEASE_WAIT.ordinal()] = 14;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.PRESENT_ONLY_ONE_CARD.ordinal()] = 26;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.PROCESSING.ordinal()] = 24;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.PROCESSING_ERROR.ordinal()] = 15;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.REFER_TO_YOUR_PAYMENT_DEVICE.ordinal()] = 20;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.REMOVE_CARD.ordinal()] = 16;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.SELECT_ACCOUNT.ordinal()] = 30;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.TAP_CARD_AGAIN.ordinal()] = 32;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.TRANSACTION_TERMINATED.ordinal()] = 21;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.TRY_AGAIN.ordinal()] = 19;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.TRY_ANOTHER_INTERFACE.ordinal()] = 22;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.USE_CHIP_READER.ordinal()] = 17;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.USE_MAG_STRIPE.ordinal()] = 18;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.DeviceCallback.WELCOME.ordinal()] = 25;
            } catch (NoSuchFieldError e) {}
            DelegatingAdapter.switchValue = table;
        }
        // AMOUNT (1) and ENTER_AMOUNT (8) have no case here, so they end in the default branch
        // with no notification, as does any constant left at 0.
        switch (table[text.ordinal()]) {
            case 2:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.AMOUNT_OK_OR_NOT);
                    return;
                }
            case 3:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.APPROVED);
                    return;
                }
            case 4:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.CALL_YOUR_BANK);
                    return;
                }
            case 5:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.CANCEL_OR_ENTER);
                    return;
                }
            case 6:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.CARD_ERROR);
                    return;
                }
            case 7:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.DECLINED);
                    return;
                }
            // ENTER_PIN (9) does not become a display text. It is reported as a keypad PIN entry
            // source, the same as onPinEntrySource does for KEYPAD.
            case 9:
                {
                    app.reader2.TerminalLink.notifyPinEntrySource(app.reader2.PinEntrySource.KEYPAD);
                    return;
                }
            case 10:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.INCORRECT_PIN);
                    return;
                }
            case 11:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.INSERT_CARD);
                    return;
                }
            case 12:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.NOT_ACCEPTED);
                    return;
                }
            case 13:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.PIN_OK);
                    return;
                }
            case 14:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.PLEASE_WAIT);
                    return;
                }
            case 15:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.PROCESSING_ERROR);
                    return;
                }
            case 16:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.REMOVE_CARD);
                    return;
                }
            case 17:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.USE_CHIP_READER);
                    return;
                }
            case 18:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.USE_MAG_STRIPE);
                    return;
                }
            case 19:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.TRY_AGAIN);
                    return;
                }
            case 20:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE);
                    return;
                }
            case 21:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.TRANSACTION_TERMINATED);
                    return;
                }
            case 22:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.TRY_ANOTHER_INTERFACE);
                    return;
                }
            case 23:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.ONLINE_REQUIRED);
                    return;
                }
            case 24:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.PROCESSING);
                    return;
                }
            case 25:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.WELCOME);
                    return;
                }
            case 26:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.PRESENT_ONLY_ONE_CARD);
                    return;
                }
            case 27:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.CAPK_LOADING_FAILED);
                    return;
                }
            case 28:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.LAST_PIN_TRY);
                    return;
                }
            case 29:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.INSERT_OR_TAP_CARD);
                    return;
                }
            case 30:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.SELECT_ACCOUNT);
                    return;
                }
            case 31:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.APPROVED_PLEASE_SIGN);
                    return;
                }
            case 32:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.TAP_CARD_AGAIN);
                    return;
                }
            case 33:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.AUTHORISING);
                    return;
                }
            case 34:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD);
                    return;
                }
            case 35:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.INSERT_OR_SWIPE_CARD);
                    return;
                }
            case 36:
                {
                    app.reader2.TerminalLink.notifyDisplayText(app.reader2.DisplayText.MULTIPLE_CARDS_DETECTED);
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public final void onKeyInfo(Hashtable hashtable) {
        Objects.toString(hashtable);
        // Posts the key-info table as TableTask tag 6 for every kind.
        app.reader2.TerminalLink.uiHandler.post(new app.audio2.TableTask(hashtable, 6));
    }

    @Override
    public final void onOutcomeMessage(OutcomeResult result, String message) {
        // Uses the same conversion as onOutcome, then passes the message along with the result.
        app.reader2.OutcomeConfig outcome = app.reader2.ResultConverter.convert(result);
        app.reader2.TerminalLink.notifyOutcomeMessage(outcome, message);
    }

    /**
     * Unlike onCardResultText, this covers all nine table values, including TAP_CARD_DETECTED (7),
     * USE_ICC_CARD (8) and KEY_ERROR (9). Only unmapped constants (0) return without a
     * notification.
     */
    @Override
    public final void onCardResult(app.audio2.ContactlessResult result, Hashtable hashtable) {
        app.reader2.CardResult cardResult;
        switch (contactlessResultTable()[result.ordinal()]) {
            case 1:
                cardResult = app.reader2.CardResult.NONE;
                break;
            case 2:
                cardResult = app.reader2.CardResult.ICC;
                break;
            case 3:
                cardResult = app.reader2.CardResult.NOT_ICC;
                break;
            case 4:
                cardResult = app.reader2.CardResult.BAD_SWIPE;
                break;
            case 5:
                cardResult = app.reader2.CardResult.MCR;
                break;
            case 6:
                cardResult = app.reader2.CardResult.MAG_HEAD_FAIL;
                break;
            case 7:
                cardResult = app.reader2.CardResult.TAP_CARD_DETECTED;
                break;
            case 8:
                cardResult = app.reader2.CardResult.USE_ICC_CARD;
                break;
            case 9:
                cardResult = app.reader2.CardResult.KEY_ERROR;
                break;
            default:
                return;
        }
        app.reader2.TerminalLink.notifyCardResult(cardResult, hashtable);
    }

    /**
     * Removes only work posted with menu as its token, such as the delayed hover task scheduled by
     * c(), and leaves other pending work on that handler alone.
     */
    @Override
    public final void p(k.n_2 menu, MenuItem item) {
        ((k.h_2) target).l_3.removeCallbacksAndMessages(menu);
    }

    @Override
    public final void onCardInfo(Hashtable hashtable) {}

    @Override
    public final void onNfcEnabled(boolean enabled) {}

    @Override
    public final void onDevicePlugged() {}

    @Override
    public final void onKeypadInput() {
        // Posts code 28 to the UI handler for every kind.
        app.dsp.Biquad.postCode(28, app.reader2.TerminalLink.uiHandler);
    }

    @Override
    public final int r0() {
        // Returns the source value of the wrapped ContentInfo. This works only when target is a
        // ContentInfo.
        return ((ContentInfo) target).getSource();
    }

    @Override
    public final void onNfcResult(boolean success, Hashtable hashtable) {
        // Kind 24 ignores the result. Other kinds post FlagTableTask tag 1 bound to the
        // controller.
        switch (kind) {
            case 24:
                break;
            default:
                {
                    PosDeviceController controller = (PosDeviceController) target;
                    controller.handler.post(new app.audio2.FlagTableTask(controller, success, hashtable, 1));
                    break;
                }
        }
    }

    @Override
    public final void onDisconnected() {
        // Kind 24 reports whatever device is current in BluetoothSession. Other kinds queue code 4
        // for the controller.
        switch (kind) {
            case 24:
                {
                    app.reader2.TerminalLink.notifyDisconnected(app.bluetooth.BluetoothSession.currentDevice);
                    return;
                }
            default:
                {
                    PosDeviceController controller = (PosDeviceController) target;
                    app.dsp.Biquad.postControllerCode(controller, 4, controller.handler);
                    return;
                }
        }
    }

    @Override
    public final void onDevicesFound(List list) {
        // The list must be an ArrayList. Any other List type makes this cast throw.
        ArrayList devices = (ArrayList) list;
        Objects.toString(devices);
        // The count is stored on the calling thread before the post, so TerminalLink.deviceCount
        // is already updated while ListTask tag 1 is still waiting on the UI handler.
        app.reader2.TerminalLink.deviceCount = devices.size();
        app.reader2.TerminalLink.uiHandler.post(new app.audio.ListTask(devices, 1));
    }

    @Override
    public final void onError(app.audio2.ErrorCode error, String message) {
        // Several reader errors collapse into one TerminalError: CMD_NOT_SUPPORT becomes
        // CMD_NOT_AVAILABLE, WAITING_FOR_DEVICE becomes DEVICE_BUSY, and ILLEGAL_STATE becomes
        // FAIL_TO_START_BTV2.
        int[] table = DelegatingAdapter.errorCodeMap;
        if (table == null) {
            table = new int[app.audio2.ErrorCode.values().length];
            try {
                table[app.audio2.ErrorCode.BTV4_NOT_SUPPORTED.ordinal()] = 18;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.CMD_NOT_AVAILABLE.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.CMD_NOT_SUPPORT.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.COMM_ERROR.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.COMM_LINK_UNINITIALIZED.ordinal()] = 4;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.CRC_ERROR.ordinal()] = 5;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.DEVICE_BUSY.ordinal()] = 6;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.FAIL_TO_START_AUDIO.ordinal()] = 17;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.FAIL_TO_START_BTV2.ordinal()] = 15;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.FAIL_TO_START_BTV4.ordinal()] = 16;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.FAIL_TO_START_SERIAL.ordinal()] = 19;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.FIRMWARE_NOT_SUPPORTED.ordinal()] = 7;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.ILLEGAL_STATE.ordinal()] = 14;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.INPUT_INVALID.ordinal()] = 8;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE.ordinal()] = 13;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.TIMEOUT.ordinal()] = 9;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.UNKNOWN.ordinal()] = 10;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.USB_DEVICE_NOT_FOUND.ordinal()] = 20;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.USB_DEVICE_PERMISSION_DENIED.ordinal()] = 21;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.USB_NOT_SUPPORTED.ordinal()] = 22;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.VOLUME_WARNING_NOT_ACCEPTED.ordinal()] = 11;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.ErrorCode.WAITING_FOR_DEVICE.ordinal()] = 12;
            } catch (NoSuchFieldError e) {}
            DelegatingAdapter.errorCodeMap = table;
        }
        // Table values 7, 11, 16, 17, 18 and 20 to 22 have no case. These include
        // FIRMWARE_NOT_SUPPORTED, the volume warning, BTV4, audio and the USB errors. They end in
        // the default branch with no notification.
        switch (table[error.ordinal()]) {
            case 1:
                {
                    app.reader2.TerminalLink.notifyError(app.reader2.TerminalError.CMD_NOT_AVAILABLE, message);
                    return;
                }
            case 2:
                {
                    app.reader2.TerminalLink.notifyError(app.reader2.TerminalError.CMD_NOT_AVAILABLE, message);
                    return;
                }
            case 3:
                {
                    app.reader2.TerminalLink.notifyError(app.reader2.TerminalError.COMM_ERROR, message);
                    return;
                }
            case 4:
                {
                    app.reader2.TerminalLink.notifyError(app.reader2.TerminalError.COMM_LINK_UNINITIALIZED, message);
                    return;
                }
            case 5:
                {
                    app.reader2.TerminalLink.notifyError(app.reader2.TerminalError.CRC_ERROR, message);
                    return;
                }
            case 6:
                {
                    app.reader2.TerminalLink.notifyError(app.reader2.TerminalError.DEVICE_BUSY, message);
                    return;
                }
            case 8:
                {
                    app.reader2.TerminalLink.notifyError(app.reader2.TerminalError.INPUT_INVALID, message);
                    return;
                }
            case 9:
                {
                    app.reader2.TerminalLink.notifyError(app.reader2.TerminalError.TIMEOUT, message);
                    return;
                }
            case 10:
                {
                    app.reader2.TerminalLink.notifyError(app.reader2.TerminalError.UNKNOWN, message);
                    return;
                }
            case 12:
                {
                    app.reader2.TerminalLink.notifyError(app.reader2.TerminalError.DEVICE_BUSY, message);
                    return;
                }
            case 13:
                {
                    app.reader2.TerminalLink.notifyError(app.reader2.TerminalError.INVALID_FUNCTION_IN_CURRENT_MODE, message);
                    return;
                }
            case 14:
                {
                    app.reader2.TerminalLink.notifyError(app.reader2.TerminalError.FAIL_TO_START_BTV2, message);
                    return;
                }
            case 15:
                {
                    app.reader2.TerminalLink.notifyError(app.reader2.TerminalError.FAIL_TO_START_BTV2, message);
                    return;
                }
            case 19:
                {
                    app.reader2.TerminalLink.notifyError(app.reader2.TerminalError.FAIL_TO_START_SERIAL, message);
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public final String toString() {
        // Kind 8 wraps the ContentInfo's own string in ContentInfoCompat{...}. Other kinds keep
        // Object's class-and-hash string.
        switch (kind) {
            case 8:
                return "ContentInfoCompat{" + (ContentInfo) target + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public final void onIccResponse(String response, boolean success) {
        // Kind 24 posts MessageTask tag 5, which sets it apart from the APDU post with tag 4.
        // Other kinds call handleIccResponse on the controller directly.
        switch (kind) {
            case 24:
                {
                    app.reader2.TerminalLink.uiHandler.post(new app.audio.MessageTask(5, response, success));
                    return;
                }
            default:
                ((PosDeviceController) target).handleIccResponse(response, success);
                return;
        }
    }

    @Override
    public final void onMenuItems(String[] items) {
        // The array is posted with tag 3, unlike the tag 2 application list.
        app.reader2.TerminalLink.uiHandler.post(new app.audio.ArrayTask(items, 3));
    }

    @Override
    public final void onRequestClearDisplay() {
        // Posts code 25 to the UI handler for every kind.
        app.dsp.Biquad.postCode(25, app.reader2.TerminalLink.uiHandler);
    }

    @Override
    public final void onDeviceUnplugged() {}

    @Override
    public final void onBatteryLow(app.audio2.BatteryLevel level) {
        int[] table = DelegatingAdapter.nextNode;
        if (table == null) {
            table = new int[app.audio2.BatteryLevel.values().length];
            try {
                table[app.audio2.BatteryLevel.CRITICALLY_LOW.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.BatteryLevel.LOW.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            DelegatingAdapter.nextNode = table;
        }
        // LOW (1) and CRITICALLY_LOW (2) each give a BatteryStatus. Any other constant returns
        // without a notification.
        int mapped = table[level.ordinal()];
        if (mapped != 1) {
            if (mapped == 2) {
                app.reader2.TerminalLink.notifyBattery(app.reader2.BatteryStatus.CRITICALLY_LOW);
                return;
            }
        } else {
            app.reader2.TerminalLink.notifyBattery(app.reader2.BatteryStatus.LOW);
        }
    }

    @Override
    public final void onPrintCancelled() {}

    @Override
    public final void onFirmwareVersion(String text) {}

    @Override
    public final void onTrackData(String text) {
        // Posts the track text with code 15 for every kind.
        app.dsp.Biquad.postText(15, text, app.reader2.TerminalLink.uiHandler);
    }

    @Override
    public final void onProgress(int value) {
        // Posts the value in a NotifyTask with tag 19 and a null third argument.
        app.reader2.TerminalLink.uiHandler.post(new app.reader2.NotifyTask(19, value, null));
    }

    @Override
    public final void onInputResult(app.audio2.PinEntryResult result, String value) {
        // This table covers five PinEntryResult constants. INCORRECT_PIN and KEY_ERROR keep 0, so
        // they return early and the value string is dropped.
        int[] table = inputResultMap;
        if (table == null) {
            table = new int[app.audio2.PinEntryResult.values().length];
            try {
                table[app.audio2.PinEntryResult.BYPASS.ordinal()] = 5;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.PinEntryResult.CANCEL.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.PinEntryResult.ENTERED.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.PinEntryResult.TIMEOUT.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.PinEntryResult.WRONG_LENGTH.ordinal()] = 4;
            } catch (NoSuchFieldError e) {}
            inputResultMap = table;
        }
        // Example: TIMEOUT is stored as 2. It fails the first check and passes the second, so it
        // becomes PinEntryStatus.TIMEOUT and is sent along with the value.
        int mapped = table[result.ordinal()];
        app.reader2.PinEntryStatus inputResult;
        if (mapped != 1) {
            if (mapped != 2) {
                if (mapped != 3) {
                    if (mapped != 4) {
                        if (mapped != 5) {
                            return;
                        }
                        inputResult = app.reader2.PinEntryStatus.BYPASS;
                    } else {
                        inputResult = app.reader2.PinEntryStatus.WRONG_LENGTH;
                    }
                } else {
                    inputResult = app.reader2.PinEntryStatus.CANCEL;
                }
            } else {
                inputResult = app.reader2.PinEntryStatus.TIMEOUT;
            }
        } else {
            inputResult = app.reader2.PinEntryStatus.ENTERED;
        }
        app.reader2.TerminalLink.notifyInputResult(inputResult, value);
    }

    @Override
    public final void onTransactionResult(app.audio2.TransactionOutcome outcome) {
        int[] table = DelegatingAdapter.transactionResultMap;
        if (table == null) {
            table = new int[app.audio2.TransactionOutcome.values().length];
            try {
                table[app.audio2.TransactionOutcome.APPLICATION_BLOCKED.ordinal()] = 14;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.TransactionOutcome.APPROVED.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.TransactionOutcome.CANCEL.ordinal()] = 4;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.TransactionOutcome.CAPK_FAIL.ordinal()] = 5;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.TransactionOutcome.CARD_BLOCKED.ordinal()] = 7;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.TransactionOutcome.CARD_NOT_SUPPORTED.ordinal()] = 9;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.TransactionOutcome.CONDITION_NOT_SATISFIED.ordinal()] = 13;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.TransactionOutcome.DECLINED.ordinal()] = 3;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.TransactionOutcome.DEVICE_ERROR.ordinal()] = 8;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.TransactionOutcome.ICC_CARD_REMOVED.ordinal()] = 15;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.TransactionOutcome.INVALID_ICC_DATA.ordinal()] = 12;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.TransactionOutcome.MISSING_MANDATORY_DATA.ordinal()] = 10;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.TransactionOutcome.NOT_ACCEPTED.ordinal()] = 16;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.TransactionOutcome.NOT_ICC.ordinal()] = 6;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.TransactionOutcome.NO_EMV_APPS.ordinal()] = 11;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.TransactionOutcome.SELECT_APP_FAIL.ordinal()] = 17;
            } catch (NoSuchFieldError e) {}
            try {
                table[app.audio2.TransactionOutcome.TERMINATED.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            DelegatingAdapter.transactionResultMap = table;
        }
        app.reader2.TransactionStatus result;
        // Values 1 to 15 map onto the TransactionStatus of the same name. Example: DECLINED is
        // stored as 3 and becomes TransactionStatus.DECLINED.
        switch (table[outcome.ordinal()]) {
            case 1:
                result = app.reader2.TransactionStatus.APPROVED;
                break;
            case 2:
                result = app.reader2.TransactionStatus.TERMINATED;
                break;
            case 3:
                result = app.reader2.TransactionStatus.DECLINED;
                break;
            case 4:
                result = app.reader2.TransactionStatus.CANCEL;
                break;
            case 5:
                result = app.reader2.TransactionStatus.CAPK_FAIL;
                break;
            case 6:
                result = app.reader2.TransactionStatus.NOT_ICC;
                break;
            case 7:
                result = app.reader2.TransactionStatus.CARD_BLOCKED;
                break;
            case 8:
                result = app.reader2.TransactionStatus.DEVICE_ERROR;
                break;
            case 9:
                result = app.reader2.TransactionStatus.CARD_NOT_SUPPORTED;
                break;
            case 10:
                result = app.reader2.TransactionStatus.MISSING_MANDATORY_DATA;
                break;
            case 11:
                result = app.reader2.TransactionStatus.NO_EMV_APPS;
                break;
            case 12:
                result = app.reader2.TransactionStatus.INVALID_ICC_DATA;
                break;
            case 13:
                result = app.reader2.TransactionStatus.CONDITION_NOT_SATISFIED;
                break;
            case 14:
                result = app.reader2.TransactionStatus.APPLICATION_BLOCKED;
                break;
            case 15:
                result = app.reader2.TransactionStatus.ICC_CARD_REMOVED;
                break;
            // NOT_ACCEPTED (16) returns without posting anything. SELECT_APP_FAIL (17) and
            // unmapped constants end the same way through the default branch.
            case 16:
                {
                    app.reader2.TransactionStatus unused = app.reader2.TransactionStatus.APPROVED;
                    return;
                }
            default:
                return;
        }
        // Each call posts a new, empty table with the status, so the receiver never gets reader
        // data through this path.
        Hashtable hashtable = new Hashtable<>();
        Objects.toString(result);
        Objects.toString(hashtable);
        // The status and table are posted together as PairTask tag 25.
        app.reader2.TerminalLink.uiHandler.post(new app.fendelio.PairTask(result, hashtable, 25));
    }
}
