/*
 * Runs one of three background jobs, chosen by mode, for a host of the matching class. Mode 0
 * creates a test gateway account for AddTestMerchant. Mode 1 looks up printers of the saved
 * connection type for PrinterCategoriesActivity. Any other mode searches printers for
 * PrinterSearchActivity, using a string passed to execute. Following the AsyncTask order,
 * onPreExecute sets up progress and the background step fills result. onPostExecute then reads
 * either that field (mode 1) or the returned list (mode 2).
 */
package app.activity;

import net.gartelix.mobilemerchantandroid.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.FilterOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.gartelix.mobilemerchantandroid.AddTestMerchant;
import net.gartelix.mobilemerchantandroid.receipts.PrinterCategoriesActivity;
import net.gartelix.mobilemerchantandroid.receipts.PrinterSearchActivity;

import app.audio2.TaskRunnable;
import app.settings.ConnectionType;
import printer.AbstractPrinter;
import printer.PrinterException;
import printer.PrinterInfo;

public final class PrinterAsyncTask extends AsyncTask {

  /**
   * Result of the last background run
   */
  public Serializable result;
  public final ReaderBaseActivity host;
  public int mode;

  public PrinterAsyncTask(AddTestMerchant activity) {
    this(activity, 0);
  }

  public PrinterAsyncTask(ReaderBaseActivity activity, int mode) {
    this.mode = mode;
    host = activity;
  }

  /**
   * Background run for UI thread call to AsyncTask execute() method call
   */
  @Override
  public final Object doInBackground(Object[] params) {
    // Modes 0 and 1 do all their work in loadPrinters and return null. Only the search mode
    // returns a list.
    switch (mode) {
      case 0:
        Void[] array = (Void[]) params;
        loadPrinters();
        break;
      case 1:
        Void[] array2 = (Void[]) params;
        loadPrinters();
        break;
      default:
        String[] args = (String[]) params;

        try {
          // execute must be given at least one string. The first one is passed to findPrinters as
          // the printer mode.
          String printerMode = args[0];
          this.result = (AbstractPrinter.findPrinters(((PrinterSearchActivity) host).activity, printerMode));
        } catch (PrinterException e) {
          // A failed search yields an empty list, which onPostExecute handles the same as finding
          // nothing.
          this.result = new ArrayList();
          e.printStackTrace();
        } catch (SecurityException e) {
          // A SecurityException opens the categories screen instead. result then keeps its earlier
          // value, which is null on a fresh task.
          PrinterSearchActivity activity = (PrinterSearchActivity) host;

          int none = PrinterSearchActivity.NONE;
          ReaderBaseActivity current = activity.currentActivity;
          Intent intent = new Intent(current, PrinterCategoriesActivity.class);
          activity.startActivity(intent);
        }

        return (List) result;
    }

    return null;
  }

  /**
   * Creates the test account in mode 0, otherwise looks up the printers of the selected connection type.
   */
  public final void loadPrinters() {
    switch (mode) {
      case 0:
        AddTestMerchant addTestAcc = (AddTestMerchant) host;
        // The TaskRunnable is queued on the UI thread, while the account request below runs on
        // this background thread.
        addTestAcc.runOnUiThread(new TaskRunnable(17, this));

        try {
          result = (net.gartelix.mobilemerchantandroid.AddTestMerchant.createGatewayAccount((AddTestMerchant) host));
          result = (String) result + "\r\n"
                  + ((AddTestMerchant) host).getResources().getString(R.string.test_account_created_note);

          if (AddTestMerchant.progressDialog.isShowing()) {
            AddTestMerchant.progressDialog.dismiss();
          }

          ((AddTestMerchant) host).showActionDialog((String) result, 1, "OK", null);
        } catch (Exception e) {
          // Any exception, not only a PrinterException, dismisses the progress dialog and offers
          // Retry and Cancel with code 2. Success uses code 1 and a single OK button.
          if (AddTestMerchant.progressDialog.isShowing()) {
            AddTestMerchant.progressDialog.dismiss();
          }
          String msg = addTestAcc.getResources().getString(R.string.test_account_failed_message);
          addTestAcc.showActionDialog(msg, 2, "Retry", "Cancel");
        }

        break;
      default:
        PrinterCategoriesActivity printerCategoriesActivity = (PrinterCategoriesActivity) host;

        try {
          ConnectionType type = printerCategoriesActivity.printerSettings.getPrinterMode();
          String name = null;

          // Maps the saved connection type to a prefix for findPrinters; for example, BLUETOOTH
          // gives "BT:". A null or unmapped type passes null.
          if(type != null){
            if(type == ConnectionType.BLUETOOTH){
              name = "BT:";
            }
            else if(type == ConnectionType.USB){
              name = "USB:";
            }
            else if(type == ConnectionType.EATHERNET){
              name = "TCP:";
            }
          }

          result = (AbstractPrinter.findPrinters(printerCategoriesActivity.activity,name));
        } catch (PrinterException e) {
          // A failed lookup stores an empty list, which onPostExecute reports as not connected.
          this.result = new ArrayList();
        }

        break;
    }
  }

  @Override
  public final void onPostExecute(Object output)
  {
    int loop = 0;
    switch (mode) {
      case 1:
        super.onPostExecute((Void) output);

        PrinterCategoriesActivity printCatAct = (PrinterCategoriesActivity) host;
        printCatAct.progressDialog.dismiss();
        printCatAct.selectedPrinter = printCatAct.printerSettings.getSelectedPrinter();

        if (printCatAct.selectedPrinter != null) {
          List foundPrinters = (List) result;
          if ((foundPrinters != null) && (foundPrinters.size() > 0)) {
            boolean found = false;
            // Each entry whose target equals the saved printer's target calls refreshStatus, so a
            // duplicated target refreshes twice. One match is enough to skip the not-connected
            // message.
            for (loop = 0; loop < foundPrinters.size(); loop++) {
              if (((PrinterInfo) foundPrinters.get(loop)).target
                      .equals(printCatAct.selectedPrinter.target)) {
                printCatAct.refreshStatus();
                found = true;
              }
            }
            if (found) {
              return;
            }
          }
        }
        // Reached when no printer is saved, when the list is null or empty, or when no target
        // matched.
        printCatAct.showNotConnected();
        break;
      case 2:
        List printers = (List) output;
        PrinterSearchActivity activity = (PrinterSearchActivity) host;

        // The list is cleared first, so a search that finds nothing leaves it empty instead of
        // keeping earlier results.
        activity.printers.clear();

        if ((printers != null) && (printers.size() > 0)) {
          activity.printers.addAll(printers);
        }

        // USB also starts Epson discovery, which adds its devices to the list of those found here.
        if(activity.printerMode == ConnectionType.USB){
          PrinterSearchActivity.populatePrinterList(activity);
          activity.filterOption = new FilterOption();
          activity.filterOption.setDeviceType(1);
          activity.filterOption.setEpsonFilter(0);

          try {
            // For USB, the list is populated before discovery starts, and populated again if
            // starting discovery throws Epos2Exception.
            Discovery.start(activity.activity, activity.filterOption, activity.discoveryListener);
          } catch (Epos2Exception e) {
            PrinterSearchActivity.populatePrinterList(activity);
          }
        }else{
          PrinterSearchActivity.populatePrinterList(activity);
        }
        // Message 102 is sent after every search result, pairing with the 101 sent in
        // onPreExecute.
        activity.printerCallback.sendEmptyMessage(102);
        break;
      default:
        super.onPostExecute(output);
        break;
    }
  }

  @Override
  public final void onPreExecute() {
    switch (mode) {
      case 0:
        break;
      case 1:
        super.onPreExecute();

        PrinterCategoriesActivity printCatAct = (PrinterCategoriesActivity) host;
        // The mode 1 branch of onPostExecute dismisses this dialog.
        printCatAct.progressDialog = new ProgressDialog(printCatAct.activity);
        printCatAct.progressDialog.setMessage("Connecting Printers, please wait...");
        printCatAct.progressDialog.show();
        break;
      default:
        super.onPreExecute();
        PrinterSearchActivity activity = (PrinterSearchActivity) host;
        activity.printerCallback.sendEmptyMessage(101);
        break;
    }
  }
}
