package printjob;

import android.app.Activity;
import android.content.Context;

import printer.AbstractPrinter;
import printer.BluetoothPrinter;
import printer.NetworkPrinter;
import printer.PrinterException;
import printer.PrinterResultCode;
import printer.PrinterStatus;
import printer.PrinterStatusListener;
import printer.UsbPrinter;

/**
 * Sends the built receipt commands to the saved printer port ("TCP:address", "BT:address" or
 * "USB:…") off the UI thread: the printer must be ready before and after the data is written. The
 * outcome goes to the listener on the host's UI thread.
 */
public final class PrintThread extends Thread {
    /**
     * Used for connecting and for each status read.
     */
    public static final int TIMEOUT_MS = 10000;

    public final Context context;
    public final byte[] commands;
    public final String portName;
    public final String portSettings;
    public final Activity host;
    public final PrinterStatusListener listener;

    public PrintThread(Activity context, byte[] commands, String portName, String portSettings, Activity host,
                       PrinterStatusListener listener) {
        this.context = context;
        this.commands = commands;
        // A null port becomes "", which openPort does not recognise, so the job ends with
        // ErrorOpenPort.
        this.portName = portName != null ? portName : "";
        this.portSettings = portSettings != null ? portSettings : "";
        this.host = host;
        this.listener = listener;
    }

    @Override
    public final void run() {
        PrinterResultCode result;
        AbstractPrinter port = null;
        try {
            // A failed connection and an unknown prefix both end as ErrorOpenPort.
            port = openPort();
        } catch (PrinterException e) {
            port = null;
        }
        if (port == null) {
            result = PrinterResultCode.ErrorOpenPort;
        } else {
            try {
                // Nothing is written to a printer that already reports offline.
                PrinterStatus before = port.getStatusFast();
                if (before.offline) {
                    result = PrinterResultCode.ErrorBeginCheckedBlock;
                } else if (commands == null || commands.length == 0) {
                    result = PrinterResultCode.ErrorWritePort;
                } else {
                    port.write(commands, commands.length);
                    // The full status after writing shows whether the printer went offline while
                    // printing the job.
                    PrinterStatus after = port.getStatusFull();
                    result = after.offline ? PrinterResultCode.ErrorEndCheckedBlock : PrinterResultCode.Success;
                }
            } catch (PrinterException e) {
                // Any failure while reading status or writing lands here.
                result = PrinterResultCode.ErrorWritePort;
            } finally {
                // Once a port is open it is closed on every path.
                port.close();
            }
        }
        report(result);
    }

    /**
     * The port for the saved port name.
     */
    private AbstractPrinter openPort() throws PrinterException {
        if (portName.startsWith("TCP:")) {
            return new NetworkPrinter(TIMEOUT_MS, portName, portSettings);
        }
        if (portName.startsWith("BT:")) {
            return new BluetoothPrinter(TIMEOUT_MS, portName);
        }
        if (portName.startsWith("USB:")) {
            // The USB port is opened with empty settings.
            return new UsbPrinter(TIMEOUT_MS, portName, "", context);
        }
        return null;
    }

    private void report(final PrinterResultCode result) {
        // Without a listener or a host activity the result is dropped.
        if (listener == null || host == null) {
            return;
        }
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onStatusChanged(result);
            }
        });
    }
}
