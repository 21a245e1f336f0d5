/*
 * Shows the printer settings screen: Bluetooth, USB and network rows with status text, plus
 * auto-print and all-receipts switches seeded from stored preferences. onCreate reads the saved
 * printer and mode through SessionState and paints the rows with refreshStatus. Unless the mode is
 * EATHERNET, it then calls searchPrinters, which asks for USB permission one device at a time.
 * Once no request is pending and every attached device is permitted, searchPrinters starts a
 * PrinterAsyncTask and a Discovery run. Tapping a row opens the system print settings (result code
 * 102) or stops Discovery and opens PrinterSearchActivity (result code 101), and both results end
 * in refreshStatus. usbReceiver is registered in onResume and unregistered in onPause.
 */
package net.gartelix.mobilemerchantandroid.receipts;

import app.activity.PrinterAsyncTask;
import app.activity.ReaderBaseActivity;
import app.activity.SettingsCheckedChangeListener;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.adapter.DispatchReceiver;
import app.allreceipts.login.ActionBarWrapper;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.settings.ConnectionType;
import app.settings.StatusFlags;
import printer.PrinterInfo;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.FilterOption;
import com.google.android.material.datepicker.ScreenCallbacks;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;

import net.gartelix.mobilemerchantandroid.R;

public class PrinterCategoriesActivity extends ReaderBaseActivity implements View.OnClickListener{

	public static final int NONE = 0;
	public RelativeLayout bluetoothLayout;
	public RelativeLayout ethernetLayout;
	public RelativeLayout usbLayout;
	public TextView bluetoothStatus;
	public TextView registeredStatus;
	public TextView ethernetStatus;
	public TextView usbStatus;
	public PrinterCategoriesActivity activity;
	public SessionState printerSettings;
	
	public ConnectionType printerMode;
	
	public SwitchCompat autoPrintSwitch;
	public SwitchCompat allReceiptSwitch;
	public boolean registered;
		
	public BluetoothAdapter mBluetoothAdapter;
	public ProgressDialog progressDialog;
	
	public PrinterInfo selectedPrinter;
	
	/**
	 * Name of the USB device whose permission request is outstanding. Empty means no request is in
	 * flight, which lets searchPrinters send at most one request per call.
	 */
	public String pendingUsbDevice = "";
	/**
	 * Devices that matched pendingUsbDevice during searchPrinters, keyed by device name. onClick
	 * replaces it with an empty map before restarting a USB search.
	 */
	public HashMap usbDevices = new HashMap();
	
	
	public final SettingsCheckedChangeListener checkedChangeHandler =
			new SettingsCheckedChangeListener(this, 2);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// ----------START OF app restart code here--------------
		if (!permissionsGranted || !AppController.getInstance().initialized) {
			// restart app
			restartApplication();
			finish();
			return;
		}
		// -----------END OF app restart code here----------------

		printerSettings = SessionState.getInstance();
		activity = this;
		this.setContentView(R.layout.activity_printer_categories);
		this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		this.registered = ActionBarWrapper.isDeviceRegistered(this.activity);
		
		this.bluetoothLayout = this.findViewById(R.id.bluetooth_layout);
		this.usbLayout = this.findViewById(R.id.usb_layout);
		this.ethernetLayout = this.findViewById(R.id.ethernet_layout);
		this.bluetoothStatus = this.findViewById(R.id.bluetooth_status);
		this.usbStatus = this.findViewById(R.id.usb_status);
		this.ethernetStatus = this.findViewById(R.id.ethernet_status);	
		
		this.autoPrintSwitch = this.findViewById(R.id.auto_print_switch);
		this.autoPrintSwitch.setTag(R.id.auto_print_switch);
		autoPrintSwitch.setChecked(SessionState.getInstance().prefs.getBoolean("pref_key_auto_print_enabled", true));
		
		this.allReceiptSwitch = this.findViewById(R.id.all_receipt_switch);
		this.allReceiptSwitch.setTag(R.id.all_receipt_switch);
		// The switch starts on only when the stored flag is true and the device is registered. An
		// unregistered device always starts with it off, whatever the preference says.
		allReceiptSwitch.setChecked(SessionState.getInstance().prefs.getBoolean("pref_key_all_receipt_enabled", false) && this.registered);
		
		this.registeredStatus = this.findViewById(R.id.registered_status);
		this.registeredStatus.setText(this.registered ?  "Registered" : "Not Registered");
		
		
		this.bluetoothLayout.setOnClickListener(this);
		this.usbLayout.setOnClickListener(this);
		this.ethernetLayout.setOnClickListener(this);
		this.autoPrintSwitch.setOnCheckedChangeListener(this.checkedChangeHandler);
		this.allReceiptSwitch.setOnCheckedChangeListener(this.checkedChangeHandler);
		
		TextView titleBluetooth = this.findViewById(R.id.bluetooth_title);
		titleBluetooth.setTypeface(printerSettings.boldFont);
		
		TextView usbTitle = this.findViewById(R.id.usb_title);
		usbTitle.setTypeface(printerSettings.boldFont);
		
		TextView ethernetTitle = this.findViewById(R.id.ethernet_title);
		ethernetTitle.setTypeface(printerSettings.boldFont);
		
		this.usbStatus.setTypeface(printerSettings.regularFont);
		this.ethernetStatus.setTypeface(printerSettings.regularFont);
		this.bluetoothStatus.setTypeface(printerSettings.regularFont);
		
		boolean isFirstLaunch = SessionState.getInstance().prefs.getBoolean("pref_key_first_app_launch", true);
		// Runs once: the all-receipts settings value 7 is written to the default shared
		// preferences, and the first-launch flag is cleared with commit so later launches skip
		// this block.
		if(isFirstLaunch)
		{
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("pref_key_allreceipts_settings", 7).apply();
			SessionState.getInstance().prefs.edit().putBoolean("pref_key_first_app_launch", false).commit();
		}
		this.loadSettings();
		final ActionBarWrapper actionBarWrapper = getActionBarWrapper();
        actionBarWrapper.setHomeIcon(R.drawable.ic_arrow_back_white_36dp);
        actionBarWrapper.setDisplayHomeAsUp(true);            
        
        // No search runs for a network printer. Bluetooth, USB or an unset mode starts the USB
        // permission and discovery path.
        if(this.printerSettings.getPrinterMode() != ConnectionType.EATHERNET)
        	this.searchPrinters();
	}
	
	/**
	 * Handles the action bar item selections.
	 * 
	 * @param item the MenuItem that was selected
	 * @return false to allow normal menu processing to proceed, true to consume
	 *         it here
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		// Returns true for every item id, not only home, so the menu event is always consumed
		// here.
		return true;
	}
	
	
	@Override
	public final void onPause() {
	    // Pairs with registerReceiver in onResume, so the receiver is only active while the screen
	    // is in front.
	    unregisterReceiver(usbReceiver);
	    super.onPause();
	}
	
	@Override
	public final void onResume() {
		IntentFilter documentFilter = new IntentFilter();
		documentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		documentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		documentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		this.registerReceiver(usbReceiver, documentFilter); 
		super.onResume();
	    
	    // A non-empty name means a permission request was sent before the screen paused, for
	    // example while the system permission dialog was showing. Searching again picks up the
	    // user's answer and moves on to the next device.
	    if(!pendingUsbDevice.isEmpty()){
	        this.searchPrinters();
	    }
	}
	
	public final DispatchReceiver usbReceiver = new DispatchReceiver(10,this);
		
	public final void searchPrinters() {
		UsbManager usbManager = (UsbManager)getSystemService(USB_SERVICE);    
		Intent intent = new Intent("net.gartelix.mobilemerchantandroid.USB_PERMISSION");
	    PendingIntent permissionIntent;
	    // The broadcast carries the app's own USB permission action. FLAG_IMMUTABLE is needed
	    // because current Android versions reject PendingIntents that set no mutability flag.
	    permissionIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	    
	    HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
	    
	    // iterate through all devices and send permission request. they are cooperative/queue like
	    Iterator<String> iterator = deviceList.keySet().iterator();
	    // Example: device A is permitted, device B is not, and nothing is pending. A is passed
	    // over, B becomes pending, a request is sent and the loop stops. On the next run after the
	    // grant, B is permitted and matches the pending name, so the name is cleared and B is
	    // stored.
	    while(iterator.hasNext()) {
	    	String deviceName = (String)iterator.next();
	    	UsbDevice device = deviceList.get(deviceName);
	    	if(usbManager.hasPermission(device)){
	    	    if(pendingUsbDevice.equalsIgnoreCase(deviceName)){
	    			pendingUsbDevice = "";
	    			usbDevices.put(deviceName, device);
	    		}
	    	}else if(pendingUsbDevice.isEmpty()){
	    	    pendingUsbDevice = deviceName;
	    		usbManager.requestPermission(device,permissionIntent);	
	    		break;
	    	}else if(pendingUsbDevice.equalsIgnoreCase(deviceName)){
	    		usbDevices.put(deviceName, device);
	    	}
	    }
	    
	    boolean usbPermission = this.hasUsbPermissions();
	    // Discovery waits until no request is outstanding and all attached devices are permitted.
	    // Otherwise the next onResume or USB row tap retries the search.
	    if(!pendingUsbDevice.isEmpty() || !usbPermission){
	        return;
	    }
	    PrinterAsyncTask printerTask = new PrinterAsyncTask(this, 1);
	    printerTask.execute(new Void[0]);
	    
	    filterOption = new FilterOption();
	    filterOption.setDeviceType(1);
	    filterOption.setEpsonFilter(0);
  		try {
  			// A failed start is only logged, and the screen stays without discovery results.
  			Discovery.start(activity, filterOption, discoveryListener);
  		}catch (Exception e) {
  			Log.e("PrinterSearch", "Could Not Search Printer");
  		}
	}
	
	/**
	 * Stops at the first attached device without permission and returns false. With no devices
	 * attached the loop never runs and the result is true.
	 */
	public final boolean hasUsbPermissions(){
	    UsbManager usbManager = (UsbManager)getSystemService(USB_SERVICE);    
	        
	    HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
	    boolean usbPermission = true;
	    for (UsbDevice usbDevice : deviceList.values()) {
	        usbPermission = usbManager.hasPermission(usbDevice);
	        if(!usbPermission){
	            break;
	        }
	    }
	    return usbPermission;
	}
	public final void showNotConnected(){
		this.bluetoothStatus.setText("Not Connected");
		this.usbStatus.setText("Not Connected");
		this.ethernetStatus.setText("Not Connected");
	}
	/**
	 * Puts the HTML status in the row for printerMode and resets the other two rows. If
	 * printerMode is null or another value, no row changes.
	 */
	public final void showStatus(String status){
		if(this.printerMode == ConnectionType.BLUETOOTH){
			this.bluetoothStatus.setText(Html.fromHtml(status));
			this.ethernetStatus.setText("Not Connected");
			this.usbStatus.setText("Not Connected");
		}else if(this.printerMode == ConnectionType.USB){
			this.bluetoothStatus.setText("Not Connected");
			this.ethernetStatus.setText("Not Connected");
			this.usbStatus.setText(Html.fromHtml(status));
		}else if(this.printerMode == ConnectionType.EATHERNET){
			this.bluetoothStatus.setText("Not Connected");
			this.usbStatus.setText("Not Connected");
			this.ethernetStatus.setText(Html.fromHtml(status));
		}
	}
	/**
	 * Shows the saved printer settings: the selected printer's connection, or not connected.
	 */
	public final void loadSettings(){
		refreshStatus();
	}

	/**
	 * Reads the saved printer and mode again on each call, so it reflects what
	 * PrinterSearchActivity or the 102 branch of onActivityResult just stored. A printer with no
	 * model name counts as not connected. Bluetooth shows statusText, or a fixed name when
	 * statusText is empty. USB shows the model name and EATHERNET shows a fixed network label.
	 */
	public final void refreshStatus(){
		this.selectedPrinter = printerSettings.getSelectedPrinter();
		if(this.selectedPrinter != null){
		    this.printerMode = printerSettings.getPrinterMode();
			if(this.selectedPrinter.modelName == null){
			    showNotConnected();
			}else if(this.printerMode == ConnectionType.BLUETOOTH){
				String modelName = printerSettings.statusText;
				modelName = (modelName == null || modelName.isEmpty())?"Star Micronics":modelName;
				showStatus(modelName+" | <font color=#038703>Connected</font>");
			}else if(this.printerMode == ConnectionType.USB){
				showStatus(this.selectedPrinter.modelName+" | <font color=#038703>Connected</font>");
			}else if(this.printerMode == ConnectionType.EATHERNET){
				showStatus("N/W Printer | <font color=#038703>Connected</font>");
			}
		}else
		    showNotConnected();
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// 101 comes back from PrinterSearchActivity. Only RESULT_OK with data refreshes, so
		// backing out of the search leaves the status unchanged.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			if (intent != null) {
				int selectedModel = intent.getIntExtra("bundle_selected_model", -1);
				String str = (String) StatusFlags.modelNames.get(selectedModel);
				this.refreshStatus();
			}
		}else if (requestCode == 102) {
		    this.selectedPrinter = new PrinterInfo("Wifi","","");
			String printerJson = new Gson().toJson(this.selectedPrinter);
			SharedPreferences.Editor printerEditor = printerSettings.prefs.edit();
			printerEditor.putString("pref_selected_printer", printerJson);
			printerEditor.commit();
			SharedPreferences.Editor modeEditor = printerSettings.prefs.edit();
			modeEditor.putString("pref_current_printer_mode", ConnectionType.EATHERNET.toString());
			modeEditor.commit();
			this.refreshStatus();
		}
	}
	
	public FilterOption filterOption = null;
	
	 /**
	  * discovery callback listener
	  * */
	 public final ScreenCallbacks discoveryListener = new ScreenCallbacks(23,this);
		
	@Override
	public final void onClick(View v) {
		String[] interfaces;
		boolean hasPermission = this.hasUsbPermissions();
		switch (v.getId()) {
		case R.id.bluetooth_layout:
			interfaces = new String[]{"BT:"};
			break;
		case R.id.ethernet_layout:
			interfaces = new String[]{"TCP:"};
			break;
		case R.id.usb_layout:
			interfaces = new String[]{"USB:"};
			break;
		default:
			interfaces = new String[]{"TCP:","BT:","USB:"};
			break;
		}
		
		// The index is always 0, so only the first prefix picks the branch. The default case,
		// whose first prefix is TCP:, therefore behaves like the network row.
		int selectedPrinterIndex = 0;

		if (interfaces[selectedPrinterIndex].equals("TCP:")) {
			startActivityForResult(new Intent(Settings.ACTION_PRINT_SETTINGS), 102);
		} else if (interfaces[selectedPrinterIndex].equals("USB:") && !hasPermission) {
		    usbDevices = new HashMap();
			pendingUsbDevice = "";
			this.searchPrinters();
		} else {
			// the search screen runs its own discovery, which cannot start while this one runs
			do {
				// Stopping is retried for as long as it reports ERR_PROCESSING. Success or any
				// other error status ends the loop.
				try {
					Discovery.stop();
					break;
				} catch (Epos2Exception e) {
					if (e.getErrorStatus() != Epos2Exception.ERR_PROCESSING) {
						break;
					}
				}
			} while (true);
			Intent intent = new Intent(activity, PrinterSearchActivity.class);
			// PrinterSearchActivity sets its mode from the first prefix and starts one search task
			// per prefix.
			intent.putExtra("bundle_key_interface", interfaces);
			startActivityForResult(intent, 101);
		}
	}
	
	@Override
    public final void onDestroy() {
        super.onDestroy();

        // Same stop loop as in onClick, so a discovery run does not outlive the screen;
        // filterOption is cleared afterwards.
        do {
            try {
        		Discovery.stop();
        		break;
            }
            catch (Epos2Exception e) {
                if (e.getErrorStatus() != Epos2Exception.ERR_PROCESSING) {
                    break;
                }
            }
        } while (true);

        filterOption = null;
    }
}
