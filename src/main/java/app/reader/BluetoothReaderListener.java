/*
 * Drives the Bluetooth reader-selection screen from reader scan and connection callbacks and from
 * list taps, keeping the activity's device list, reader list, adapter and buttons in step. A scan
 * result filters devices by name, rebuilds one ReaderConfig per kept device and may auto-connect
 * to the previously chosen reader. A tap on an item picks a device and schedules the connection
 * through message 105 on the activity handler. The devices and readers lists share one order, so a
 * reader's index is also its device's index. Once connected, the device address is stored in
 * shared preferences.
 */
package app.reader;

import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import app.audio2.TaskRunnable;
import app.cart.SessionState;
import app.callbacks.AppController;
import app.list.ReaderListAdapter;
import app.list.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.gartelix.aim.emv.TransactionResult;
import net.gartelix.aim.emv.EmvError;
import net.gartelix.aim.emv.BluetoothScanListener;
import net.gartelix.mobilemerchantandroid.settings.BTReaderSelectionActivity;
import net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig;

public final class BluetoothReaderListener implements Logger, BluetoothScanListener
{
    public final BTReaderSelectionActivity activity;

    public BluetoothReaderListener(BTReaderSelectionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void b()
    {
        // Most callbacks begin with this notification to the activity before touching its state.
        BTReaderSelectionActivity.notifyDevicesChanged(activity);
        ArrayList arrayList = activity.devices;

        if (arrayList != null)
            arrayList.clear();

        // Restarting a scan hides the old list and disables selection until new results arrive.
        activity.selectButton.setEnabled(false);
        activity.readersList.setVisibility(View.GONE);
        activity.statusText.setVisibility(View.VISIBLE);
        activity.readersAdapter.notifyDataSetChanged();
        activity.settings.getInstance().tipEnabled = false;

        activity.startDeviceScan();
    }

    @Override
    public final void c(BluetoothDevice bluetoothDevice)
    {
        BTReaderSelectionActivity.notifyDevicesChanged(activity);
        // Records the connected device and clears isSandbox, so the next scan result may
        // auto-connect again.
        activity.device = bluetoothDevice;
        activity.isReady = true;
        activity.isSandbox = false;
        activity.loadingDevices = false;
        activity.settings.cashDiscountEnabled = false;
        activity.settings.tipEnabled = true;
        activity.selectButton.setEnabled(true);

        if (bluetoothDevice == null) {
            Toast.makeText(activity.activity, "Unable to connect to reader", Toast.LENGTH_SHORT).show();
        }

        // For EMV readers, the EMV choice is kept only if the app controller reports a matching
        // card; otherwise the reader at scanAttempts has EMV turned off and the terminal mode
        // dialog is shown.
        if (activity.selectedReader.isEMVReader())
        {
            if (AppController.getInstance().hasMatchingCard())
            {
                // scanAttempts holds the index of the chosen reader; the size check keeps the
                // lookup within the readers list.
                if (activity.scanAttempts < activity.readers.size())
                {
                    ReaderConfig readerConfig = activity.readers.get(activity.scanAttempts);
                    readerConfig.setEMVChecked(activity.selectedReader.isEMVChecked());
                }
            }
            else
            {
                activity.readers.get(activity.scanAttempts).setEMVChecked(false);
                activity.terminalModeDialog.show();
            }
        }

        new Handler().post(new TaskRunnable(24, this));

        // Remember the connected reader's address
        if (activity.device != null)
        {
            SessionState settingsManager = SessionState.getInstance();
            String address = activity.device.getAddress();
            SharedPreferences sharedPrefs = settingsManager.prefs;
            SharedPreferences.Editor bluetoothPrefsEditor = sharedPrefs.edit();
            bluetoothPrefsEditor.putString("pref_selected_bt_address", address);
            // commit writes the preference synchronously before returning.
            bluetoothPrefsEditor.commit();
        }
    }

    @Override
    public final void d(List list)
    {
        BTReaderSelectionActivity.notifyDevicesChanged(activity);

        // A null or empty result list leaves the current devices and readers untouched.
        if (list != null && list.size() > 0)
        {
            if (activity.devices == null)
                activity.devices = new ArrayList();

            activity.devices.clear();
            activity.devices = new ArrayList();
            ArrayList btDevices = new ArrayList();
            Iterator iterator = list.iterator();

            // Keep only the supported reader models
            while (iterator.hasNext())
            {
                BluetoothDevice bluetoothDevice = (BluetoothDevice) iterator.next();

                // Names are matched by prefix, and devices with no name are dropped; for example,
                // devices named CHB01 and Headset plus one unnamed device yield a single kept
                // device, CHB01.
                if (bluetoothDevice.getName() != null && (bluetoothDevice.getName().startsWith("CHB") || bluetoothDevice.getName().startsWith("CHC")))
                    btDevices.add(bluetoothDevice);
            }

            activity.devices.addAll(btDevices);

            // When no device passes the filter, the empty-state text returns and selection is
            // disabled.
            if (activity.devices.size() > 0)
            {
                ArrayList foundDevices = activity.devices;
                ArrayList<ReaderConfig> readers = activity.readers;
                // Readers are rebuilt from scratch in the same order as devices, each marked as a
                // Bluetooth reader.
                readers.clear();

                if (foundDevices != null && foundDevices.size() > 0)
                {
                    Iterator deviceIterator = foundDevices.iterator();

                    while (deviceIterator.hasNext())
                    {
                        BluetoothDevice foundDevice = (BluetoothDevice) deviceIterator.next();
                        readers.add(new ReaderConfig(foundDevice.getName(), true, true, net.gartelix.aim.emv.ConnectionType.BLUETOOTH));
                    }

                    activity.statusText.setVisibility(View.GONE);
                    activity.readersList.setVisibility(View.VISIBLE);
                    activity.readersAdapter.notifyDataSetChanged();
                    ReaderConfig selected = activity.selectedReader;

                    if (selected != null)
                    {
                        // index counts positions in readers, which match positions in devices
                        // because both were filled in the same order.
                        int index = 0;
                        Iterator readerIterator = readers.iterator();

                        // Restore the previously selected reader and connect to it once
                        while (true)
                        {
                            if (readerIterator.hasNext())
                            {
                                ReaderConfig reader = (ReaderConfig) readerIterator.next();

                                if (reader.getReaderName().equals(selected.getReaderName()))
                                {
                                    // The saved selectedReader object replaces the freshly built
                                    // entry with the same name, so its EMV and selection state
                                    // carry over, and the adapter highlight moves to that row.
                                    readers.set(index, selected);
                                    readers.get(index).setEMVChecked(selected.isEMVChecked());
                                    ReaderListAdapter adapter = activity.readersAdapter;
                                    adapter.selectedPosition = index;
                                    activity.scanAttempts = index;
                                    adapter.notifyDataSetChanged();

                                    // Auto-connect runs only while isSandbox is false; setting it
                                    // here means further scan results skip the connection until a
                                    // connect callback clears the flag again.
                                    if (activity.isSandbox)
                                    {
                                        break;
                                    }

                                    activity.isSandbox = true;
                                    activity.device = (BluetoothDevice) activity.devices.get(index);
                                    activity.showProgressMessage("Connecting reader, please wait");
                                    activity.handler.sendEmptyMessageDelayed(105, 1000L);
                                }
                                else
                                {
                                    ++index;
                                    continue;
                                }
                            }

                            // The loop ends after the first name match, or when no reader matches.
                            break;
                        }
                    }

                    activity.selectButton.setEnabled(true);
                }
            }
            else
            {
                activity.selectButton.setEnabled(false);
                activity.statusText.setVisibility(View.VISIBLE);
                activity.readersList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onItemChecked(int i, boolean b)
    {
        // Checking EMV on a reader sticks only when a matching card exists; otherwise it is forced
        // off and the terminal mode dialog is shown.
        if (activity.readers.get(i).isEMVReader())
        {
            if (AppController.getInstance().hasMatchingCard())
            {
                activity.readers.get(i).setEMVChecked(b);
            }
            else
            {
                activity.readers.get(i).setEMVChecked(false);
                activity.terminalModeDialog.show();
            }
        }

        // The adapter refresh is posted rather than run directly, so it happens after the current
        // callback returns.
        new Handler().post(new ReaderRefreshTask(this, 0));
    }

    @Override
    public final void g(String message)
    {
        if (message != null && message.contains("FAIL_TO_START_BT"))
        {
            BTReaderSelectionActivity.notifyDevicesChanged(activity);
            Toast.makeText(activity.activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onItemSelected(int i)
    {
        // Clears every reader's selected flag so only the tapped one ends up selected.
        Iterator iterator = activity.readers.iterator();

        while (iterator.hasNext())
        {
            ((ReaderConfig) iterator.next()).setSelected(false);
        }

        activity.selectedReader = activity.readers.get(i);
        activity.readers.get(i).setSelected(true);
        activity.scanAttempts = i;
        // The device is looked up by the same index as the reader; message 105 then starts the
        // connection after two seconds.
        activity.device = (BluetoothDevice) activity.devices.get(i);
        activity.showProgressMessage("Connecting to the selected reader, please wait");
        activity.handler.sendEmptyMessageDelayed(105, 2000L);

        new Handler().post(new ReaderRefreshTask(this, 1));
    }

    @Override
    public final void o(TransactionResult readerType, EmvError errorType)
    {
    }

    @Override
    public final void p(TransactionResult readerType)
    {
    }

    @Override
    public final void r()
    {
    }

    @Override
    public final void s(EmvError errorType)
    {
        BTReaderSelectionActivity.notifyDevicesChanged(activity);

        // A scan timeout shows the empty state and a toast only when no devices have been found;
        // other errors only notify the activity.
        if (errorType == EmvError.BLUETOOTH_SCAN_TIMEOUT && (activity.devices == null || activity.devices.size() == 0))
        {
            activity.statusText.setVisibility(View.VISIBLE);
            activity.readersList.setVisibility(View.GONE);
            activity.selectButton.setEnabled(false);
            Toast.makeText(activity.activity, "Unable to get any bluetooth devices, please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void v(EmvError errorType, String s)
    {
        BTReaderSelectionActivity.notifyDevicesChanged(activity);

        // This exact error text restarts the scan unless devices are already loading; a Bluetooth
        // start failure only shows a toast with the detail.
        if (errorType == EmvError.COMM_LINK_UNINITIALIZED && s != null && s.equals("Cannot stop audio because audio is not started"))
        {
            if (!activity.loadingDevices)
            {
                activity.startDeviceScan();
            }
        }
        else if (errorType == EmvError.FAIL_TO_START_BT)
        {
            Toast.makeText(activity.activity, "Failed to Start Bluetooth : " + s, Toast.LENGTH_SHORT).show();
        }
    }
}
