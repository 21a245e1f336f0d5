/*
 * Lists the printers found for the connection prefixes passed in bundle_key_interface and stores
 * the one the user picks. onCreate sets printerMode from the first prefix and starts one
 * PrinterAsyncTask per prefix, and the search menu item starts them again. populatePrinterList
 * rebuilds the radio list from the shared printers list while locked on the activity, then calls
 * selectCurrentPrinter to check the saved printer. The select button saves the chosen printer's
 * details, in the default preferences for non-Epson models and always in SessionState's prefs, and
 * returns the model index to the caller as RESULT_OK.
 */
package net.gartelix.mobilemerchantandroid.receipts;

import compat.ContextColors;

import app.activity.PrinterAsyncTask;
import app.activity.ReaderBaseActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Pair;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.FilterOption;
import com.google.android.material.datepicker.ScreenCallbacks;
import com.google.gson.Gson;

import app.adapter.UiMessageHandler;

import java.util.ArrayList;

import printer.PrinterInfo;

import app.settings.ConnectionType;

import app.printer.model.EmulationType;

import net.gartelix.aim.emv.PrinterCheckedChangeListener;

import app.cart.SessionState;

import app.callbacks.AppController;

import app.allreceipts.login.ActionBarWrapper;

import app.settings.StatusFlags;

import emulation.EmulationMappings;

import net.gartelix.mobilemerchantandroid.R;

public class PrinterSearchActivity extends ReaderBaseActivity implements View.OnClickListener{

	public static final int NONE = 0;
	/**
	 * Untyped list whose items populatePrinterList and selectCurrentPrinter cast to PrinterInfo.
	 * Entry i always matches radio button i.
	 */
	public final ArrayList printers = new ArrayList();
	public TextView emptyMessage;
	public RadioGroup printerList;
	public PrinterSearchActivity activity;
	public SessionState printerSettings;
	public PrinterInfo selectedPrinter;
	public final UiMessageHandler printerCallback = new UiMessageHandler(24, this);
	public ConnectionType printerMode;
	public String[] interfaces;	
	public Button selectButton;

	// Details of selected printer	
	public String modelName;
	/**
	 * Index into StatusFlags.portSettingsList and emulations, returned to the caller. It is set to
	 * 2 for TSP100 or TSP143 names and 10 for other non-Epson names, and it is left unchanged for
	 * Epson or null names.
	 */
	public int modelIndex;		
	public String portName;
	public String macAddress;
	public EmulationType emulation;
	public String portSettings;
	public Boolean drawerOpen;
	
	public ProgressDialog progressDialog;
	
	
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

		
		this.setContentView(R.layout.activity_printer_search);
		this.initToolbarWithTitle("Search Printers");
	    ActionBarWrapper actionBarWrapper = this.getActionBarWrapper();
	    actionBarWrapper.setHomeIcon(R.drawable.ic_arrow_back_white_36dp);
	    actionBarWrapper.setDisplayHomeAsUp(true);

		this.activity = this;		
		this.printerSettings = SessionState.getInstance();
		this.printerList = this.findViewById(R.id.printer_list);
		printerList.setOnCheckedChangeListener(new PrinterCheckedChangeListener(this, 2));
		this.emptyMessage = this.findViewById(R.id.empty_msg);	
		this.emptyMessage.setVisibility(View.GONE);
		this.selectButton = this.findViewById(R.id.btn_select);
		this.selectButton.setOnClickListener(this);
		this.selectButton.setEnabled(false);
		this.interfaces = this.getIntent().getStringArrayExtra("bundle_key_interface");
		// Only the first prefix decides the mode, and a first prefix other than BT: or USB: leaves
		// printerMode null.
		if(this.interfaces != null && this.interfaces[0].equals("BT:"))
			printerMode = ConnectionType.BLUETOOTH;
		else if(this.interfaces != null && this.interfaces[0].equals("USB:"))
			printerMode = ConnectionType.USB;		
		int count = this.interfaces.length;
		// One task per prefix, each given a one-element array holding that prefix.
		for (int i = 0; i < count; i++) {
			PrinterAsyncTask task = new PrinterAsyncTask(this, 2);
			String []a = new String[1];
			a[0] = interfaces[i];
			task.execute(a);
		}
	}
	
	/*
	 * 
	 * 
	 * (non-Javadoc)
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		MenuInflater menuOptions = getMenuInflater();
		// Clearing first keeps the menu from gaining a second copy of the search item each time it
		// is prepared.
		menu.clear();
		menuOptions.inflate(R.menu.menu_search, menu);
		return super.onPrepareOptionsMenu(menu);
	}	

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_search:
			if (interfaces != null && interfaces.length > 0) {
				for (String nameInterface : interfaces) {
					String []a = new String[1];
					a[0] = nameInterface;
					PrinterAsyncTask task = new PrinterAsyncTask(this, 2);
					task.execute(a);
				}

			}
			break;
		case android.R.id.home:
			this.onBackPressed();
			break;
		default:
			break;
		}

		return true;

	}	
	
	public static void populatePrinterList(PrinterSearchActivity search){
	    // Locking on the activity keeps two concurrent rebuilds from interleaving their view
	    // changes.
	    synchronized (search) {
	        RadioButton printer = null;
	        String printerName = null;
	        String macAddress = null;
	        StringBuilder printerNameInfoBuilder = new StringBuilder();
	        int index = 0;
	        if(search.printers != null && search.printers.size() > 0){
	            search.printerList.setVisibility(View.VISIBLE);
	            search.emptyMessage.setVisibility(View.GONE);
                // Old buttons are removed so a repeated search does not add duplicates. Ids
                // restart at 0 and follow the list order.
                search.printerList.removeAllViews();  // Required !!
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                for(PrinterInfo detailedPrinterInfo : (ArrayList<PrinterInfo>) search.printers){
                    printerNameInfoBuilder.setLength(0);
                    // A Bluetooth entry keeps its display name in portName after the prefix. For
                    // example, portName BT:TSP143 with MAC ab shows TSP143 above BT:ab. Other
                    // entries show the model name above the port name.
                    if(detailedPrinterInfo.portName.startsWith("BT:"))
                    {
                        printerName = detailedPrinterInfo.portName.substring(3);
                        macAddress = "BT:" + detailedPrinterInfo.macAddress;
                    } else {
                        printerName = detailedPrinterInfo.modelName;
                        macAddress = detailedPrinterInfo.portName;
                    }
                    printerNameInfoBuilder.append(printerName + "<br>" + macAddress);
                    printer = new RadioButton(search);
                    printer.setText(Html.fromHtml(printerNameInfoBuilder.toString()));
                    printer.setId(index++);
                    printer.setTextSize(18);
                    printer.setTextColor(ContextColors.getColor(search.activity, R.color.theme_text_color_1));
                    printer.setPadding(30, 0, 0, 0);
                    printer.setGravity(Gravity.CENTER_VERTICAL);
                    layoutParams.setMargins(10,10,10,10);
                    printer.setLayoutParams(layoutParams);
                    search.printerList.addView(printer);
                }
                search.selectCurrentPrinter();
            }else {
            // The empty message gives the Bluetooth hint only in Bluetooth mode; any other mode,
            // including null, gets the USB hint.
            search.printerList.setVisibility(View.GONE);
            search.emptyMessage.setVisibility(View.VISIBLE);
            String msg = search.printerMode == ConnectionType.BLUETOOTH?"Please make sure the printer is Powered On <br>&<br>Bluetooth is enabled in your phone/tablet":"Please make sure the printer is Powered On <br>&<br>Connected to USB";
            search.emptyMessage.setText(Html.fromHtml(msg));
        }
    }
	}
	
	/**
	 * Select current printer.
	 */
	public final void selectCurrentPrinter()
	{
		// selectedPrinter is replaced by the saved printer even when no listed entry matches it.
		// In that case nothing is checked, but the select button still acts on the saved printer.
		selectedPrinter = printerSettings.getSelectedPrinter();
		if (selectedPrinter != null && printers != null && printers.size() > 0)
		{
			for (int i=0; i<printers.size(); i++)
			{
				PrinterInfo detailedPrinterInfo = (PrinterInfo) printers.get(i);
				if (detailedPrinterInfo.portName.equals(selectedPrinter.portName))
				{
					this.printerList.clearCheck();
					// Child i is the button for printers entry i, because populatePrinterList adds
					// buttons in list order.
					RadioButton selectedButton = (RadioButton) this.printerList.getChildAt(i);
					selectedButton.setChecked(true);
				}
			}
		}
	}
	

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select:
			if (this.selectedPrinter == null) {
				Toast.makeText(activity, "Please select the printer", Toast.LENGTH_SHORT).show();
				return;
			}
			{ // << Start of variable scope
				// For Bluetooth the name comes from portName and the port is rebuilt as BT: plus
				// the MAC. Other connections keep their model name and port as found.
				if (selectedPrinter.portName.startsWith("BT:")) {
					modelName = selectedPrinter.portName.substring(3);
					portName = "BT:" + selectedPrinter.macAddress;
					macAddress = selectedPrinter.macAddress;
				} else {
					modelName = selectedPrinter.modelName;
					portName = selectedPrinter.portName;
					macAddress = selectedPrinter.macAddress;
				}
				if(modelName != null) {
					printerSettings.statusText = modelName;
					// Only non-Epson names reach the default-preferences write. An Epson name
					// keeps the previous modelIndex and emulation settings.
					if (!modelName.contains("Epson")) {
						if (modelName.contains("TSP100") || modelName.contains("TSP143"))
							this.modelIndex = 2;
						else
							this.modelIndex = 10;
						
						// Strips surrounding parentheses, so (ab) becomes ab.
						if (macAddress.startsWith("(") && macAddress.endsWith(")"))
							macAddress = macAddress.substring(1, macAddress.length() - 1);

						portSettings = (String) StatusFlags.portSettingsList.get(modelIndex);
						emulation = (EmulationType) StatusFlags.emulations.get(modelIndex);
						drawerOpen = true;
						// Look up the stored value of the selected emulation, -1 if none matches
						int emulationValue = -1;
						for (Object entry : EmulationMappings.emulationPairs) {
							Pair pair = (Pair) entry;
							// Compared by reference, so only the same EmulationType instance
							// matches; with no match, -1 is stored.
							if (emulation == pair.first) {
								emulationValue = (Integer) pair.second;
								break;
							}
						}
						// Save to preferences
						PreferenceManager.getDefaultSharedPreferences(activity).edit()
								.putString("pref_key_model_name", modelName)
								.putString("pref_key_port_name", portName)
								.putString("pref_key_mac_address", macAddress)
								.putString("pref_key_port_settings", portSettings)
								.putInt("pref_key_emulation", emulationValue)
								.putBoolean("pref_key_drawer_open_status", drawerOpen).apply();
					}
				}
				selectButton.setEnabled(true);
			} // >> End of variable scope

			// The printer JSON and printerMode are committed before finish, so refreshStatus in
			// the calling screen reads the new values.
			String printerJson = new Gson().toJson(this.selectedPrinter);
			SharedPreferences.Editor printerEditor = printerSettings.prefs.edit();
			printerEditor.putString("pref_selected_printer", printerJson);
			printerEditor.commit();
			SharedPreferences.Editor modeEditor = printerSettings.prefs.edit();
			modeEditor.putString("pref_current_printer_mode", this.printerMode.toString());
			modeEditor.commit();
			
			Intent returnIntent = new Intent();
			// PrinterCategoriesActivity reads this extra under request code 101.
			returnIntent.putExtra("bundle_selected_model", this.modelIndex);
			setResult(Activity.RESULT_OK, returnIntent);
			finish();			
			break;
		}
	}	
	
	public FilterOption filterOption = null;

	/**
	 * Discovery callback listener
	 */
	public final ScreenCallbacks discoveryListener = new ScreenCallbacks(24,this);
	
	 @Override
	    public final void onDestroy() {
	        super.onDestroy();
	        // Retries Discovery.stop while it reports ERR_PROCESSING, and stops retrying on
	        // success or any other error.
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
