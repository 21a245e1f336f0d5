/*
 * Routes Android broadcasts to the screen, controller or reader object that registered a receiver
 * for them. One receiver class serves many owners: the integer kind picks a branch in onReceive,
 * and that branch casts target to the type it expects, so each kind must be paired with a matching
 * target type. Cart branches pass changes on by sending follow-up ACTION_REMOVED_CART_ITEM
 * broadcasts, so one user action can pass through several receivers. Bluetooth and USB branches
 * read adapter, bond and permission state and wake threads waiting on shared lock objects with
 * notify. Headset branches pass attach and detach changes to setHeadsetAttached, which starts or
 * resets the card reader.
 */
package app.adapter;

import net.gartelix.mobilemerchantandroid.R;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.os.Message;

import java.util.ArrayList;
import java.util.Locale;

import app.activity.PositionListener;
import app.activity.PrinterAsyncTask;
import app.activity.ReaderBaseActivity;
import app.audio2.BluetoothState;
import app.audio2.ErrorCode;
import app.audio2.UsbController;
import app.fendelio.AudioMode;
import app.fendelio.BluetoothController;
import app.fendelio.CryptoUtils;
import app.fendelio.DeviceController;
import app.fendelio.NotifyType;
import app.bluetooth.BluetoothLinkState;
import app.bluetooth.LinkState;
import app.bluetooth.UsbLink;
import broadcast.BroadcastQueue;
import app.cart.SessionState;
import app.cart.ui.CartFragment;
import app.cart.ui.CartRefreshTask;
import app.cart.ui.SaleItemsFragment;
import app.cart2.CartTotals2;
import config.ApiConfig;
import app.device.UiTaskRunnable;
import app.printer.IdTechSwiper;
import app.util.AppLog;
import app.util.IoRequest;
import events.ReaderEvent;
import idtech.Entry;
import listener.ReaderDispatcher;
import idtech.ReaderState;
import printer.UsbPrinter;

import net.gartelix.mobilemerchantandroid.LoginActivity;
import net.gartelix.mobilemerchantandroid.receipts.PrinterCategoriesActivity;
import net.gartelix.mobilemerchantandroid.settings.ReaderCategoriesActivity;
import net.gartelix.mobilemerchantandroid.sku.BaseActivity;
import net.gartelix.mobilemerchantandroid.sku.CategoryItemListActivity;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;
import net.gartelix.mobilemerchantandroid.sku.ShoppingCartActivity;
import net.gartelix.mobilemerchantandroid.sku.fragments.ShoppingCartFragment;

/**
 * Every kind has its own case in onReceive, except that kind 1 hands off to handleBluetoothEvent
 * and kind 6 also uses setHeadsetAttached; kinds 0 to 15 have explicit cases, and any other kind
 * falls to the default shopping cart fragment branch.
 */
public final class DispatchReceiver extends BroadcastReceiver
{

    /**
     * Selects the onReceive branch and so fixes the type target is cast to; it is public and not
     * final, so changing it after registration changes how later broadcasts are handled.
     */
    public int kind;

    /**
     * The owner that every branch acts on; a target whose type does not match the branch for kind
     * makes the cast fail with ClassCastException on the first broadcast.
     */
    public final Object target;

    /**
     * Builds a receiver for kind 8, the headset plug branch that flips the cash discount flag and
     * notifies the activity's helper.
     */
    public DispatchReceiver(ReaderBaseActivity a)
    {
        this(8, a);
    }

    /**
     * Builds a receiver for kind 6, the headset and media button branch whose attach and detach
     * changes go through setHeadsetAttached.
     */
    public DispatchReceiver(IoRequest io)
    {
        this(6, io);
    }

    /**
     * General constructor; the caller must pass a target whose class matches the cast used by the
     * case for kind, for example a ShoppingCartActivity for 14 or a MainActivity for 13.
     */
    public DispatchReceiver(int kind, Object target)
    {
        super();
        this.kind = kind;
        this.target = target;
    }

    // ==============================================================
    // onReceive — kind-keyed dispatch
    // ==============================================================
    @Override
    public final void onReceive(Context ctx, Intent intent)
    {
        // Each case reads intent.getAction() directly, so an intent without an action makes the
        // equals or string switch calls throw NullPointerException.
        switch (kind)
        {
            case 9:
            {
                String _action = intent.getAction();
                // Only this one action reaches the login screen's callback; any other action
                // delivered to a kind 9 receiver is ignored.
                if (_action.equals("ALL_PERMISSIONS_GRANTED_BROADCAST"))
                {
                    ((LoginActivity) target).onPermissionsGranted();
                }
                return;
            }

            // The string switch first maps each known cart action to a small code and the second
            // switch acts on it; all five known actions lead to the same badge refresh, and
            // unknown actions map to -1 and do nothing.
            case 12:
            {
                String _action = intent.getAction();
                byte _v;
                switch (_action)
                {
                    case "ACTION_REMOVED_CART_ITEM":
                        _v = 1;
                        break;
                    case "ACTION_UPDATED_CART_ITEM":
                        _v = 2;
                        break;
                    case "ACTION_ADDED_CART_ITEM":
                        _v = 4;
                        break;
                    case "ACTION_UPDATED_CART_ITEM_FROM_CART":
                        _v = 0;
                        break;
                    case "ACTION_REMOVED_ALL_CART_ITEMS":
                        _v = 3;
                        break;
                    default:
                        _v = -1;
                        break;
                }
                switch (_v)
                {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        BaseActivity ba = (BaseActivity) target;
                        ba.updateCartBadge();

                        // Only a category item list screen marks the shared CartTotals2.EMPTY
                        // instance as modified; other BaseActivity subclasses just refresh the
                        // badge.
                        if (ba instanceof CategoryItemListActivity)
                        {
                            CartTotals2.EMPTY.modified = true;
                        }
                        return;
                }
                return;
            }

            // Unplug and plug states both write the session-wide cashDiscountEnabled flag before
            // calling the helper, so the flag is already updated when onPositionSelected runs.
            case 8:
                if (intent.getAction().equals("android.intent.action.HEADSET_PLUG"))
                {
                    // A missing state extra gives -1, which matches neither 0 nor 1 and leaves the
                    // flag and helper untouched.
                    int _state = intent.getIntExtra("state", 0xffffffff);

                    switch (_state)
                    {
                        // State 0 turns the discount off and selects position 0; with no helper
                        // set, only the flag changes.
                        case 0:
                        {
                            SessionState.getInstance().cashDiscountEnabled = false;
                            PositionListener pl = ((ReaderBaseActivity) target).helper;
                            if (pl != null)
                            {
                                pl.onPositionSelected(0);
                            }
                            break;
                        }

                        // State 1 turns the discount on and selects position 1; any other value,
                        // such as 2, falls to default and changes nothing.
                        case 1:
                        {
                            SessionState.getInstance().cashDiscountEnabled = true;
                            PositionListener pl = ((ReaderBaseActivity) target).helper;
                            if (pl != null)
                            {
                                pl.onPositionSelected(1);
                            }
                            break;
                        }

                        default:
                            break;
                    }
                }
                return;

            // Both connect and disconnect actions trigger the same refresh, so the reader settings
            // screen rereads status rather than trusting which action arrived.
            case 11:
            {
                String _action = intent.getAction();
                switch (_action)
                {
                    case "ACTION_READER_CONNECTED":
                    case "ACTION_READER_DISCONNECTED":
                        ((ReaderCategoriesActivity) target).refreshReaderStatus();
                        return;
                    default:
                        return;
                }
            }

            // Handles the USB permission reply for a UsbController target; the attach and detach
            // actions only read the device id.
            case 4:
            {
                String _action = intent.getAction();
                if ("com.bbpos.usbhost.USB_PERMISSION".equals(_action))
                {
                    // The permission reply is handled under this receiver's monitor, so two
                    // replies delivered to the same receiver cannot run their connect and
                    // unregister steps at the same time.
                    synchronized (this)
                    {
                        UsbDevice dev = intent.getParcelableExtra("device");
                        // The permission extra defaults to false, so a reply without it is treated
                        // as a denial and reported as an error.
                        if (intent.getBooleanExtra("permission", false))
                        {
                            if (dev != null)
                            {
                                UsbInterface _iface = UsbController.findInterface(dev);
                                ((UsbController) target).connect(dev, _iface);
                            }
                            // The permission receiver is unregistered after connecting;
                            // Context.unregisterReceiver throws IllegalArgumentException when the
                            // receiver is not registered, and that exception is swallowed so a
                            // second reply does not crash.
                            try
                            {
                                ctx.unregisterReceiver(((UsbController) target).permissionReceiver);
                            }
                            catch (IllegalArgumentException _e) { }
                        }
                        else
                        {
                            // On denial the receiver is unregistered first and only then is
                            // USB_DEVICE_PERMISSION_DENIED reported to the owner with an empty
                            // message.
                            try
                            {
                                ctx.unregisterReceiver(((UsbController) target).permissionReceiver);
                            }
                            catch (IllegalArgumentException _e) { }
                            ((UsbController) target).owner.notifyError(ErrorCode.USB_DEVICE_PERMISSION_DENIED, "");
                        }
                    }
                }
                else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(_action))
                {
                    UsbDevice d = intent.getParcelableExtra("device");
                    d.getDeviceId();
                }
                else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(_action))
                {
                    UsbDevice d = intent.getParcelableExtra("device");
                    d.getDeviceId();
                }
                return;
            }

            // The three action checks are separate ifs rather than else-ifs, but because each
            // intent has a single action at most one of them runs.
            case 6:
            {
                String _action = intent.getAction();
                // abortBroadcast stops lower-priority receivers from getting an ordered media
                // button broadcast.
                if (_action.equals("android.intent.action.MEDIA_BUTTON"))
                {
                    abortBroadcast();
                }
                if (_action.equals("android.intent.action.HEADSET_PLUG"))
                {
                    // -999 written as 0xfffffc19 is the default for both extras, so it stands for
                    // an extra that was not sent.
                    int _state = intent.getIntExtra("state", 0xfffffc19);
                    int _falseEvent = intent.getIntExtra("false_event", 0xfffffc19);
                    // Any false_event value at all, even 0, makes the broadcast be ignored before
                    // the plug state is looked at.
                    if (_falseEvent != 0xfffffc19)
                    {
                        return;
                    }
                    // With no state extra the plug is treated as detached after logging a warning,
                    // so an unclear broadcast never starts the reader.
                    if (_state == 0xfffffc19)
                    {
                        AppLog.warn("SDK", "headset plug broadcast: failed to determine plug state");
                        setHeadsetAttached(false);
                    }
                    else if (_state == 0)
                    {
                        setHeadsetAttached(false);
                    }
                    else
                    {
                        // any other known state counts as attached
                        setHeadsetAttached(true);
                    }
                }
                // Audio becoming noisy is treated as a detach, which resets the reader the same
                // way an unplug does.
                if (_action.equals("android.media.AUDIO_BECOMING_NOISY"))
                {
                    setHeadsetAttached(false);
                }
                return;
            }

            // Cart screen branch: the first switch turns the action into a code, and the second
            // switch decides whether to update the empty view and whether to pass the removal on.
            case 14:
            {
                String _action = intent.getAction();
                byte _v;
                switch (_action)
                {
                    case "ACTION_DELETED_CART_ITEM":
                        _v = 2;
                        break;
                    case "ACTION_UNDO_LAST_CART_ITEM":
                        _v = 0;
                        break;
                    case "ACTION_DELETED_CART_ITEM_FROM_DIALOG":
                        _v = 1;
                        break;
                    default:
                        _v = -1;
                        break;
                }
                switch (_v)
                {
                    case 0:
                        ((ShoppingCartActivity) target).updateEmptyState();
                        break;
                    // Removal from the dialog both announces and performs the delete on this
                    // screen's list.
                    case 1:
                    {
                        // ACTION_REMOVED_CART_ITEM is broadcast with no extras, so a MainActivity
                        // receiver with kind 13 finds no positionSaleItem and reloads all sale
                        // items instead of updating one.
                        Intent _continue = new Intent("ACTION_REMOVED_CART_ITEM");
                        ShoppingCartActivity sca = (ShoppingCartActivity) target;
                        BroadcastQueue.getInstance(sca).sendBroadcast(_continue);
                        // A missing position extra defaults to 0, so the first item in productList
                        // is deleted when the sender leaves it out.
                        int _posIntent = intent.getIntExtra("position", 0);
                        sca.adapter.deleteItem(sca.productList, _posIntent);
                        sca.updateEmptyState();
                        break;
                    }
                    // A plain delete only refreshes the empty state and announces the removal; the
                    // list itself is left as it is here.
                    case 2:
                    {
                        ShoppingCartActivity sca = (ShoppingCartActivity) target;
                        sca.updateEmptyState();
                        Intent _removed = new Intent("ACTION_REMOVED_CART_ITEM");
                        BroadcastQueue.getInstance(sca).sendBroadcast(_removed);
                        break;
                    }
                    default:
                        break;
                }
                return;
            }

            // Classic Bluetooth handling for an audio2 BluetoothController target; the FOUND
            // branch only reads the controller and does nothing with the device.
            case 5:
            {
                String _action = intent.getAction();
                if (_action.equals("android.bluetooth.device.action.FOUND"))
                {
                    if (((app.audio2.BluetoothController) target).state == BluetoothState.SCANNING_BTV2)
                    {
                        app.audio2.BluetoothController t = (app.audio2.BluetoothController) target;
                    }
                }
                else if (_action.equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED"))
                {
                    // When a discovery round ends while the controller is still scanning, a new
                    // round is started, so the scan keeps going until the state leaves
                    // SCANNING_BTV2.
                    app.audio2.BluetoothController t = (app.audio2.BluetoothController) target;
                    if (t.state == BluetoothState.SCANNING_BTV2)
                    {
                        // An ongoing discovery is cancelled before startDiscovery so the new round
                        // does not overlap the old one.
                        if (t.adapter.isDiscovering())
                        {
                            ((app.audio2.BluetoothController) target).adapter.cancelDiscovery();
                        }
                        ((app.audio2.BluetoothController) target).adapter.startDiscovery();
                    }
                }
                else if (_action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED"))
                {
                    // Both bond extras default to -1, which matches none of the Android bond
                    // constants, so a broadcast missing either extra wakes nobody.
                    int oldS = intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", 0xffffffff);
                    int newS = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", 0xffffffff);
                    // Only a move out of BOND_BONDING (11) into BOND_BONDED (12) or BOND_NONE (10)
                    // counts as a finished pairing attempt; for example 11 to 12 or 11 to 10 wakes
                    // the waiter, while 10 to 11 does not.
                    if (oldS == 11)
                    {
                        if (newS == 12 || newS == 10)
                        {
                            // notify needs the monitor of the lock it is called on, and it wakes
                            // only one thread waiting on that shared static lock.
                            synchronized (app.audio2.BluetoothController.lock)
                            {
                                app.audio2.BluetoothController.lock.notify();
                            }
                        }
                    }
                }
                else if (_action.equals("android.bluetooth.device.action.ACL_DISCONNECTED"))
                {
                    // The device extra is read without a null check before its address is
                    // compared.
                    BluetoothDevice btDevice = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    app.audio2.BluetoothController t = (app.audio2.BluetoothController) target;
                    if (t.state == BluetoothState.CONNECTING_BTV2
                        || t.state == BluetoothState.CONNECTED_BTV2)
                    {
                        // Only a drop of the device this controller is linked to or linking to
                        // leads to disconnectBluetoothV2; drops of other paired devices are
                        // ignored.
                        if (t.connectedDevice != null
                            && btDevice.getAddress().equals(((app.audio2.BluetoothController) target).connectedDevice.getAddress()))
                        {
                            ((app.audio2.BluetoothController) target).controller.disconnectBluetoothV2();
                        }
                    }
                }
                return;
            }

            // Same USB permission flow as kind 4, but for a UsbLink target, whose owner gets the
            // app.bluetooth error code through onError.
            case 2:
            {
                String _action = intent.getAction();
                if ("com.bbpos.usbhost.USB_PERMISSION".equals(_action))
                {
                    synchronized (this)
                    {
                        UsbDevice dev = intent.getParcelableExtra("device");
                        if (intent.getBooleanExtra("permission", false))
                        {
                            if (dev != null)
                            {
                                UsbInterface _iface = UsbLink.findInterface(dev);
                                ((UsbLink) target).connect(dev, _iface);
                            }
                            try
                            {
                                ctx.unregisterReceiver(((UsbLink) target).permissionReceiver);
                            }
                            catch (IllegalArgumentException _e) { }
                        }
                        else
                        {
                            try
                            {
                                ctx.unregisterReceiver(((UsbLink) target).permissionReceiver);
                            }
                            catch (IllegalArgumentException _e) { }
                            ((UsbLink) target).owner.onError(app.bluetooth.ErrorCode.USB_DEVICE_PERMISSION_DENIED, "");
                        }
                    }
                }
                else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(_action))
                {
                    UsbDevice d = intent.getParcelableExtra("device");
                    d.getDeviceId();
                }
                else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(_action))
                {
                    UsbDevice d = intent.getParcelableExtra("device");
                    d.getDeviceId();
                }
                return;
            }

            // Printer settings screen branch, covering both Bluetooth adapter changes and USB
            // attach or detach.
            case 10:
            {
                String _action = intent.getAction();
                if (_action.equals("android.bluetooth.adapter.action.STATE_CHANGED"))
                {
                    PrinterCategoriesActivity pc = (PrinterCategoriesActivity) target;
                    // Adapter states 13 (turning off) and 11 (turning on) are transitional and are
                    // skipped; the screen reacts only to the final off or on broadcast.
                    if (pc.mBluetoothAdapter.getState() == 13
                        || pc.mBluetoothAdapter.getState() == 11)
                    {
                        return;
                    }
                    // State 10 (off) only updates the status label; no printer task runs.
                    if (pc.mBluetoothAdapter.getState() == 10)
                    {
                        pc.bluetoothStatus.setText("Not Connected");
                    }
                    else if (pc.mBluetoothAdapter.getState() == 12)
                    {
                        // ON state
                        PrinterAsyncTask task = new PrinterAsyncTask(pc, 1);
                        // A printer task with mode 1 is started on each broadcast that reports the
                        // adapter on.
                        task.execute();
                    }
                }
                else if (_action.equals("android.hardware.usb.action.USB_DEVICE_ATTACHED"))
                {
                    // A newly attached USB device starts a printer search, while a detach only
                    // resets the USB label below without searching.
                    PrinterCategoriesActivity pc = (PrinterCategoriesActivity) target;
                    pc.searchPrinters();
                }
                else if (_action.equals("android.hardware.usb.action.USB_DEVICE_DETACHED"))
                {
                    PrinterCategoriesActivity pc = (PrinterCategoriesActivity) target;
                    pc.usbStatus.setText("Not Connected");
                }
                return;
            }

            // Any broadcast at all, whatever its action, moves the FrameState target forward one
            // step.
            case 0:
                ((app.adapter.FrameState) target).advance();
                return;

            // Bluetooth link branch for a BluetoothLinkState target; it matches kind 5 except that
            // drops are passed to owner.onDisconnected and adapter state changes are also watched.
            case 3:
            {
                String action = intent.getAction();
                if (action.equals("android.bluetooth.device.action.FOUND"))
                {
                    // found devices are not handled by this receiver
                }
                else if (action.equals("android.bluetooth.adapter.action.DISCOVERY_FINISHED"))
                {
                    // As in kind 5, the end of a discovery round restarts discovery only while the
                    // link is still in SCANNING_BTV2.
                    if (((BluetoothLinkState) target).state == LinkState.SCANNING_BTV2)
                    {
                        if (((BluetoothLinkState) target).adapter.isDiscovering())
                        {
                            ((BluetoothLinkState) target).adapter.cancelDiscovery();
                        }
                        ((BluetoothLinkState) target).adapter.startDiscovery();
                    }
                }
                else if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED"))
                {
                    // Bond change check as in kind 5: a move from 11 to 12 or to 10 wakes one
                    // thread waiting on BluetoothLinkState.lock.
                    int old = intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", 0xffffffff);
                    int newB = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", 0xffffffff);
                    if (old == 11)
                    {
                        if (newB == 12 || newB == 10)
                        {
                            synchronized (BluetoothLinkState.lock)
                            {
                                BluetoothLinkState.lock.notify();
                            }
                        }
                    }
                }
                else if (action.equals("android.bluetooth.device.action.ACL_DISCONNECTED"))
                {
                    // The owner hears about a drop only if the link is connecting or connected and
                    // the dropped address equals connectedDevice's address.
                    BluetoothDevice btDev = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    BluetoothLinkState bls2 = (BluetoothLinkState) target;
                    if (bls2.state == LinkState.CONNECTING_BTV2
                        || bls2.state == LinkState.CONNECTED_BTV2)
                    {
                        if (bls2.connectedDevice != null)
                        {
                            String addr1 = btDev.getAddress();
                            String addr2 = ((BluetoothLinkState) target).connectedDevice.getAddress();
                            if (addr1.equals(addr2))
                            {
                                ((BluetoothLinkState) target).owner.onDisconnected();
                            }
                        }
                    }
                }
                else if (action.equalsIgnoreCase("android.bluetooth.adapter.action.STATE_CHANGED"))
                {
                    // The action is compared ignoring case; only connected links react, and a link
                    // that is still connecting is left alone when the adapter changes state.
                    BluetoothLinkState bls2 = (BluetoothLinkState) target;
                    int state = bls2.adapter.getState();
                    if (bls2.state == LinkState.CONNECTED_BTV2
                        || bls2.state == LinkState.CONNECTED_BTV4)
                    {
                        int s2 = bls2.adapter.getState();
                        // Adapter state 10 (off) or 13 (turning off) while connected on V2 or V4
                        // is reported to the owner as a disconnect.
                        if (s2 == 10 || s2 == 13)
                        {
                            ((BluetoothLinkState) target).owner.onDisconnected();
                        }
                    }
                }
                return;
            }

            // Main screen branch; every cart action first refreshes the totals fragment and, in
            // two-pane layout, the totals views, and then updates the lists in its own way.
            case 13:
            {
                String _action = intent.getAction();
                byte _v;
                switch (_action)
                {
                    case "ACTION_CATEGORY_ITEM_TAP":
                        _v = 0;
                        break;
                    case "ACTION_UPDATED_CART_ITEM_FROM_CART":
                        _v = 1;
                        break;
                    case "ACTION_REMOVED_CART_ITEM":
                        _v = 2;
                        break;
                    case "ACTION_UPDATED_CART_ITEM":
                        _v = 3;
                        break;
                    case "ACTION_REMOVED_ALL_CART_ITEMS":
                        _v = 4;
                        break;
                    case "ACTION_ADDED_CART_ITEM":
                        _v = 5;
                        break;
                    default:
                        _v = -1;
                        break;
                }
                // Codes 1 to 5 all call refreshTotals and, in two-pane layout, updateViews before
                // their list work, so totals are current when the list tasks run.
                switch (_v)
                {
                    case 0:
                    {
                        // A category tap shows a CartFragment in the secondary container under the
                        // tag categoryListFragment, named by the CATEGORY_NAME extra.
                        MainActivity ma = (MainActivity) target;
                        String catName = intent.getStringExtra("CATEGORY_NAME");
                        androidx.fragment.app.J_2 fm = ma.u.b();
                        ma.secondaryFragment = (CartFragment) fm.C("categoryListFragment");
                        // When the lookup by tag gives null, a new CartFragment is created so the
                        // transaction always has a fragment to place.
                        if (ma.secondaryFragment == null)
                        {
                            ma.secondaryFragment = new CartFragment();
                        }
                        androidx.fragment.app.a_2 tr = new androidx.fragment.app.a_2(fm);
                        tr.b = R.anim.fragment_enter;
                        tr.c = R.anim.fragment_exit;
                        tr.d = 0;
                        tr.e = 0;
                        tr.f(R.id.main_secondary_fragment_container, ma.secondaryFragment, "categoryListFragment", 1);
                        tr.c();
                        tr.e(false);
                        // The title is upper-cased with the default locale, and a missing
                        // CATEGORY_NAME extra makes toUpperCase throw NullPointerException.
                        ma.titleView.setText(catName.toUpperCase());
                        ma.F().k0(R.drawable.ic_back_arrow);
                        // The floating button's visibility is saved before any change, so it can
                        // be restored later; 0 is View.VISIBLE, and the button is hidden only when
                        // visible and the layout is single-pane.
                        ma.cartVisibility = ma.floatingButton.getVisibility();
                        if (ma.cartVisibility == 0)
                        {
                            if (!ApiConfig.isTwoPane(ma))
                            {
                                ma.setFabVisible(false);
                            }
                        }
                        break;
                    }
                    // An update made from the cart refreshes a single sale item when a position
                    // extra is present; without one, only the totals change.
                    case 1:
                    {
                        MainActivity ma = (MainActivity) target;
                        ma.addItemFragment.refreshTotals();
                        if (ApiConfig.isTwoPane(ma))
                        {
                            ma.totalsFragment.updateViews();
                        }
                        // -1 is the missing-extra default, so only a real position reaches the
                        // sale item task.
                        int pos = intent.getIntExtra("position", 0xffffffff);
                        if (pos != 0xffffffff)
                        {
                            SaleItemsFragment sif = ma.cartHandler;
                            // Calling run() instead of start() runs the UiTaskRunnable on the
                            // receiver's own thread, so the update is done before the branch
                            // continues.
                            new Thread(new UiTaskRunnable(pos, 7, sif)).run();
                        }
                        break;
                    }
                    // Removal branch: position drives the cart fragment refresh, while
                    // positionSaleItem, which the default shopping cart fragment branch sets,
                    // picks between a single sale item update and a full reload.
                    case 2:
                    {
                        MainActivity ma = (MainActivity) target;
                        ma.addItemFragment.refreshTotals();
                        if (ApiConfig.isTwoPane(ma))
                        {
                            ma.totalsFragment.updateViews();
                        }
                        // The cart fragment refresh with mode 0 runs only when a position was sent
                        // and the fragment exists and its L() check passes.
                        if (intent.getIntExtra("position", 0xffffffff) != 0xffffffff)
                        {
                            if (ma.shoppingCartFragment != null
                                && ma.shoppingCartFragment.L())
                            {
                                new Thread(new CartRefreshTask(ma.shoppingCartFragment, 0)).run();
                            }
                        }
                        // A removal broadcast with no positionSaleItem, such as the one kind 14
                        // sends, gets -1 here and falls back to reloading all sale items.
                        int pos2 = intent.getIntExtra("positionSaleItem", 0xffffffff);
                        if (pos2 != 0xffffffff)
                        {
                            SaleItemsFragment sif = ma.cartHandler;
                            new Thread(new UiTaskRunnable(pos2, 7, sif)).run();
                        }
                        else
                        {
                            // A full reload is used when no single sale item index is known.
                            ma.cartHandler.loadSaleItems();
                        }
                        break;
                    }
                    // An update with a position refreshes that row in the cart fragment with
                    // UiTaskRunnable mode 8, not the sale item list.
                    case 3:
                    {
                        MainActivity ma = (MainActivity) target;
                        ma.addItemFragment.refreshTotals();
                        if (ApiConfig.isTwoPane(ma))
                        {
                            ma.totalsFragment.updateViews();
                        }
                        int pos = intent.getIntExtra("position", 0xffffffff);
                        if (pos != 0xffffffff)
                        {
                            if (ma.shoppingCartFragment != null
                                && ma.shoppingCartFragment.L())
                            {
                                new Thread(new UiTaskRunnable(pos, 8, ma.shoppingCartFragment)).run();
                            }
                        }
                        break;
                    }
                    // Removing everything reloads all sale items and refreshes the cart fragment
                    // with mode 1, whatever extras were sent.
                    case 4:
                    {
                        MainActivity ma = (MainActivity) target;
                        ma.addItemFragment.refreshTotals();
                        if (ApiConfig.isTwoPane(ma))
                        {
                            ma.totalsFragment.updateViews();
                        }
                        ma.cartHandler.loadSaleItems();
                        if (ma.shoppingCartFragment != null
                            && ma.shoppingCartFragment.L())
                        {
                            new Thread(new CartRefreshTask(ma.shoppingCartFragment, 1)).run();
                        }
                        break;
                    }
                    // An added item only triggers the cart fragment refresh with mode 2; the sale
                    // item list is not reloaded.
                    case 5:
                    {
                        MainActivity ma = (MainActivity) target;
                        ma.addItemFragment.refreshTotals();
                        if (ApiConfig.isTwoPane(ma))
                        {
                            ma.totalsFragment.updateViews();
                        }
                        if (ma.shoppingCartFragment != null
                            && ma.shoppingCartFragment.L())
                        {
                            new Thread(new CartRefreshTask(ma.shoppingCartFragment, 2)).run();
                        }
                        break;
                    }
                    default:
                        break;
                }
                return;
            }

            // Only the remove-all action reloads the sale items fragment; every other action is
            // ignored.
            case 15:
            {
                String _action = intent.getAction();
                if (_action.equals("ACTION_REMOVED_ALL_CART_ITEMS"))
                {
                    SaleItemsFragment sif = (SaleItemsFragment) target;
                    sif.loadSaleItems();
                }
                return;
            }

            // Star printer USB permission reply: a grant with a device sets permissionPending
            // true, a grant without a device leaves it unchanged, and a denial sets it false.
            case 7:
                if ("com.StarMicronics.StarIO.USB_PERMISSION".equals(intent.getAction()))
                {
                    UsbDevice dev = intent.getParcelableExtra("device");
                    if (intent.getBooleanExtra("permission", false))
                    {
                        if (dev != null)
                        {
                            ((UsbPrinter) target).permissionPending = true;
                        }
                    }
                    else
                    {
                        ((UsbPrinter) target).permissionPending = false;
                    }
                    // Unregistering through the printer's static application context is not
                    // wrapped in a try, unlike the USB branches above; after this block
                    // permissionReceived is set to true for any action delivered to this kind.
                    UsbPrinter.appContext.unregisterReceiver(((UsbPrinter) target).permissionReceiver);
                }
                ((UsbPrinter) target).permissionReceived = true;
                return;

            // Kind 1 handling is long enough to sit in handleBluetoothEvent, which works against a
            // fendelio BluetoothController target.
            case 1:
                handleBluetoothEvent(ctx, intent);
                return;

            // Any kind without its own case lands here and treats target as a
            // ShoppingCartFragment.
            default:
            {
                String _action = intent.getAction();
                if (_action.equals("ACTION_UNDO_LAST_CART_ITEM")
                    || _action.equals("ACTION_DELETED_CART_ITEM"))
                {
                    ShoppingCartFragment cart = (ShoppingCartFragment) target;
                    cart.updateTotals();
                    Intent removed = new Intent("ACTION_REMOVED_CART_ITEM");
                    // The deleted row's position is passed on as positionSaleItem, which the
                    // MainActivity removal branch uses to update one sale item; a missing position
                    // passes on -1, which makes that branch reload all items.
                    int posSaleItem = intent.getIntExtra("position", 0xffffffff);
                    removed.putExtra("positionSaleItem", posSaleItem);
                    // Totals are updated before the removal is announced, so receivers of
                    // ACTION_REMOVED_CART_ITEM see current totals.
                    BroadcastQueue.getInstance(cart.y()).sendBroadcast(removed);
                }
                return;
            }
        }
    }

    // ==============================================================
    // BluetoothDevice bluetooth event handler (case 1)
    // ==============================================================
    private void handleBluetoothEvent(Context ctx, Intent intent)
    {
        // Actions are compared ignoring case, and each one is handled by its own branch against
        // the controller's mode, adapter, device lists and static locks.
        String action = intent.getAction();
        // FOUND handling runs under the static scanLock, so found devices are filtered and added
        // to the lists one at a time even when broadcasts arrive close together.
        if (action.equalsIgnoreCase("android.bluetooth.device.action.FOUND"))
        {
            synchronized (BluetoothController.scanLock)
            {
                BluetoothDevice dev = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                // Devices without a name or address are dropped before anything else, so later
                // name and address parsing never sees null from these getters.
                if (dev.getName() == null || dev.getAddress() == null)
                {
                    return;
                }
                // notifyDeviceFound runs for every named device before the LE, address, filter and
                // type checks, so it also fires for devices later skipped.
                DeviceController _bb = ((BluetoothController) target).fendeLio;
                _bb.notifyDeviceFound();

                // Names ending in "LE" are skipped; the check is case-sensitive, so a name ending
                // in "le" passes.
                if (dev.getName().endsWith("LE"))
                {
                    return;
                }

                String _addr = dev.getAddress();
                // The last two hex digits of the address are parsed and masked with 3, and only a
                // result of 0 continues: for an address ending in 4C, 0x4C is 76 and 76 & 3 is 0,
                // so it passes; one ending in 4A gives 74 & 3 = 2 and is skipped.
                if ((Short.parseShort(_addr.substring(_addr.length() - 2, _addr.length()), 16) & 3) != 0)
                {
                    return;
                }

                // Without name filters no device can match, so the scan ignores everything.
                if (((BluetoothController) target).nameFilters == null)
                {
                    return;
                }

                // Android device types 1 (classic), 3 (dual) and 0 (unknown) are kept, and type 2
                // (LE only) is dropped.
                if (dev.getType() != 1 && dev.getType() != 3 && dev.getType() != 0)
                {
                    return;
                }

                // In mode 1 the first device whose name contains any filter, compared in lower
                // case under the English locale, is connected to directly.
                if (((BluetoothController) target).mode == 1)
                {
                    int i = 0;
                    for (; i < ((BluetoothController) target).nameFilters.length; i++)
                    {
                        if (dev.getName() != null
                            && dev.getName().toLowerCase(Locale.ENGLISH)
                                .contains(((BluetoothController) target).nameFilters[i].toLowerCase(Locale.ENGLISH)))
                        {
                            // The check and setMode(3) happen together under modeLock, so if two
                            // matching devices are found only the first one moves the mode to 3
                            // and connects; the second sees mode 3 and returns.
                            synchronized (BluetoothController.modeLock)
                            {
                                if (((BluetoothController) target).mode == 3)
                                {
                                    return;
                                }
                                ((BluetoothController) target).setMode(3);
                            }
                            // Discovery is cancelled before connectDevice so the connection
                            // attempt does not run alongside an active scan.
                            if (((BluetoothController) target).adapter.isDiscovering())
                            {
                                ((BluetoothController) target).adapter.cancelDiscovery();
                            }
                            ((BluetoothController) target).connectDevice(dev);
                            return;
                        }
                    }
                }
                else if (((BluetoothController) target).mode == 2)
                {
                    // In mode 2, unknown-type devices, allowed by the earlier type check, are left
                    // out of the lists; only classic and dual devices are collected.
                    if (dev.getType() == 1 || dev.getType() == 3)
                    {
                        // already in foundDevices?
                        int i = 0;
                        // A device already in foundDevices for this round, matched by sameDevice,
                        // is not added a second time.
                        while (i < ((BluetoothController) target).foundDevices.size())
                        {
                            BluetoothDevice d = (BluetoothDevice) ((BluetoothController) target).foundDevices.get(i);
                            if (BluetoothController.sameDevice(d, dev))
                            {
                                return;
                            }
                            i++;
                        }

                        // Ensure pendingDevices list
                        if (((BluetoothController) target).pendingDevices == null)
                        {
                            ((BluetoothController) target).pendingDevices = new ArrayList();
                        }
                        // Earlier copies of the same device are removed from pendingDevices so
                        // that the add below leaves it at the end exactly once.
                        int j = 0;
                        while (j < ((BluetoothController) target).pendingDevices.size())
                        {
                            BluetoothDevice pd = (BluetoothDevice) ((BluetoothController) target).pendingDevices.get(j);
                            if (BluetoothController.sameDevice(pd, dev))
                            {
                                ((BluetoothController) target).pendingDevices.remove(j);
                                // Stepping j back after a removal keeps the loop from skipping the
                                // element that moved into slot j.
                                j--;
                            }
                            j++;
                        }
                        // The first matching filter adds the device to both lists and passes the
                        // whole pendingDevices list to notifyScanResults; a name that matches no
                        // filter leaves both lists unchanged.
                        for (int k = 0; k < ((BluetoothController) target).nameFilters.length; k++)
                        {
                            String _nm = dev.getName().toLowerCase(Locale.ENGLISH);
                            String _flt = ((BluetoothController) target).nameFilters[k].toLowerCase(Locale.ENGLISH);
                            if (_nm.contains(_flt))
                            {
                                if (((BluetoothController) target).mode == 2
                                    || ((BluetoothController) target).mode == 1)
                                {
                                    ((BluetoothController) target).foundDevices.add(dev);
                                    ((BluetoothController) target).pendingDevices.add(dev);
                                    DeviceController.notifyScanResults(
                                        ((BluetoothController) target).pendingDevices);
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
        else if (action.equalsIgnoreCase("android.bluetooth.adapter.action.DISCOVERY_FINISHED"))
        {
            // In mode 1 the end of discovery means no matching device was found, since a match
            // would already have moved the mode to 3.
            int _m = ((BluetoothController) target).mode;
            if (_m == 1)
            {
                // The connection mode is cleared before the discovery receiver is unregistered,
                // and any exception from unregistering is swallowed.
                DeviceController.connectionMode = AudioMode.NONE;
                try
                {
                    // If unregisterReceiver throws, the assignment to null after it is skipped, so
                    // discoveryReceiver keeps its old value.
                    ctx.unregisterReceiver(((BluetoothController) target).discoveryReceiver);
                    ((BluetoothController) target).discoveryReceiver = null;
                }
                catch (Exception e) { }
                CryptoUtils.log("[FendeLioController] [onBTv2DeviceNotFound]");
            }
            else if (_m == 2)
            {
                // In mode 2 each round ends by pruning pendingDevices to devices seen again this
                // round, walking backwards so removals don't shift entries not yet checked; for
                // example pending [A, B] with this round's found [B] leaves [B].
                int e = ((BluetoothController) target).pendingDevices.size() - 1;
                for (; e >= 0; e--)
                {
                    BluetoothDevice bd = (BluetoothDevice) ((BluetoothController) target).pendingDevices.get(e);
                    if (((BluetoothController) target).foundDevices == null
                        || !((BluetoothController) target).foundDevices.contains(bd))
                    {
                        ((BluetoothController) target).pendingDevices.remove(e);
                    }
                }
                ((BluetoothController) target).foundDevices = new ArrayList();
                ((BluetoothController) target).adapter.startDiscovery();
            }
        }
        else if (action.equalsIgnoreCase("android.bluetooth.adapter.action.STATE_CHANGED"))
        {
            // In mode 2 a drop in adapter state resets and restarts the scan with the same filters
            // and duration; in every other mode it is reported as a V2 disconnect and resources
            // are released.
            int _m = ((BluetoothController) target).mode;
            if (_m == 2)
            {
                // Adapter state 10 is off and 13 is turning off; states 0 and 3 are also checked
                // and get the same handling.
                if (((BluetoothController) target).adapter.getState() == 10
                    || ((BluetoothController) target).adapter.getState() == 13
                    || ((BluetoothController) target).adapter.getState() == 0
                    || ((BluetoothController) target).adapter.getState() == 3)
                {
                    ((BluetoothController) target).resetScan();
                    ((BluetoothController) target).releaseResources();
                    ((BluetoothController) target).startScan(
                        ((BluetoothController) target).nameFilters,
                        ((BluetoothController) target).scanDuration);
                }
            }
            else
            {
                // Outside mode 2 the listener is told of the disconnect before releaseResources
                // runs.
                if (((BluetoothController) target).adapter.getState() == 10
                    || ((BluetoothController) target).adapter.getState() == 13
                    || ((BluetoothController) target).adapter.getState() == 0
                    || ((BluetoothController) target).adapter.getState() == 3)
                {
                    ((BluetoothController) target).notifyListener(NotifyType.NotifyOnBTv2Disconnected);
                    ((BluetoothController) target).releaseResources();
                }
            }
        }
        else if (action.equalsIgnoreCase("android.bluetooth.device.action.ACL_DISCONNECTED"))
        {
            BluetoothDevice _btDev = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            // The static connectedDevice must be set, and the addresses are compared ignoring
            // case, before a drop is acted on.
            if (BluetoothController.connectedDevice != null)
            {
                if (BluetoothController.connectedDevice.getAddress()
                    .equalsIgnoreCase(_btDev.getAddress()))
                {
                    // Modes 7 and 0 are excluded, so a drop seen in either mode produces no
                    // disconnect notice and no release.
                    int _m2 = ((BluetoothController) target).mode;
                    if (_m2 != 7 && _m2 != 0)
                    {
                        ((BluetoothController) target).notifyListener(NotifyType.NotifyOnBTv2Disconnected);
                        ((BluetoothController) target).releaseResources();
                    }
                }
            }
        }
        else if (action.equalsIgnoreCase("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED"))
        {
            // A disconnect request is handled like a drop but without comparing addresses, so a
            // request for any device counts while the mode is neither 7 nor 0.
            int _m2 = ((BluetoothController) target).mode;
            if (_m2 != 7 && _m2 != 0)
            {
                ((BluetoothController) target).notifyListener(NotifyType.NotifyOnBTv2Disconnected);
                ((BluetoothController) target).releaseResources();
            }
        }
        else if (action.equalsIgnoreCase("android.bluetooth.device.action.BOND_STATE_CHANGED"))
        {
            // Same bond check as the other Bluetooth branches: a move from 11 to 12 or to 10 wakes
            // one thread waiting on bondLock.
            int oldS = intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", 0xffffffff);
            int newS = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", 0xffffffff);
            if (oldS == 11)
            {
                if (newS == 12 || newS == 10)
                {
                    synchronized (BluetoothController.bondLock)
                    {
                        BluetoothController.bondLock.notify();
                    }
                }
            }
        }
        else if (action.equalsIgnoreCase("android.bluetooth.device.action.UUID"))
        {
            BluetoothDevice dev = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            // The UUID broadcast wakes one thread waiting on uuidLock; the device extra is read
            // but not compared with anything.
            synchronized (BluetoothController.uuidLock)
            {
                BluetoothController.uuidLock.notify();
            }
        }
    }

    // ==============================================================
    // setHeadsetAttached(boolean)
    // ==============================================================
    public final void setHeadsetAttached(boolean attached)
    {
        // Repeated reports of the same state return at once, so an AUDIO_BECOMING_NOISY followed
        // by an unplug broadcast logs and releases only once.
        if (((IoRequest) target).headsetAttached == attached)
        {
            return;
        }
        AppLog.info("SDK", "headset " + (attached ? "attached" : "detached"));
        ((IoRequest) target).headsetAttached = attached;
        // On detach the request is released before the reader dispatcher is reset below.
        if (!attached)
        {
            ((IoRequest) target).release();
        }
        Entry entry = ((IoRequest) target).entry;
        if (attached)
        {
            ReaderDispatcher listener = entry.dispatcher;
            // Attaching does nothing but log a warning when the dispatcher's holder has no config
            // loaded.
            if (listener.holder.config != null)
            {
                // The swiper's abort must return true before the reader state is checked; if it
                // returns false the attach stops here.
                if (((IdTechSwiper) listener.swiper).abort())
                {
                    ReaderDispatcher c = entry.dispatcher;
                    // checkReady is given the three failure states to check, and the reader is
                    // started only when it returns SUCCESS.
                    ReaderState result = c.checkReady(ReaderState.NO_READER,
                                      ReaderState.SDK_BUSY,
                                      ReaderState.NO_CONFIG);
                    if (result == ReaderState.SUCCESS)
                    {
                        ReaderDispatcher c2 = c;
                        // A connection still in progress is cancelled, its session owner cleared
                        // and the swiper reset before the new reader event goes out.
                        if (c2.connecting)
                        {
                            c2.connecting = false;
                            c2.holder.session.owner.clear(null);
                            ((IdTechSwiper) c2.swiper).reset();
                        }
                        // The reader event is dispatched before message 9 is posted to the
                        // swiper's handler, so listeners hear of the reader before the swiper
                        // handles that message.
                        c2.holder.dispatch(new ReaderEvent(c2.readerInfo));
                        IdTechSwiper sw = (IdTechSwiper) c2.swiper;
                        // Message.obtain reuses a pooled Message, and only its what field is set
                        // before it is sent.
                        Message m = Message.obtain();
                        m.what = 9;
                        sw.handler.sendMessage(m);
                    }
                }
            }
            else
            {
                // Without a config the attach is logged and no event or message is sent.
                AppLog.warn("SDK", "reader attached, but no config loaded");
            }
        }
        else
        {
            // detached
            boolean x = entry.dispatcher.connecting;
            // x holds the connecting flag from before it is cleared, so the branch can tell
            // whether the reset below has already run.
            ReaderDispatcher listener = entry.dispatcher;
            if (listener.connecting)
            {
                listener.connecting = false;
                listener.holder.session.owner.clear(null);
                ((IdTechSwiper) listener.swiper).reset();
            }
            // When a connection was in progress the swiper has just been reset, so it returns;
            // otherwise it resets here, so each detach resets the swiper exactly once.
            if (x)
            {
                return;
            }
            ((IdTechSwiper) entry.dispatcher.swiper).reset();
        }
    }
}
