package printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

import app.activity.ReaderBaseActivity;

/**
 * Base of the printer ports (USB, network and Bluetooth). The ports name some operations
 * differently (write / writeBytes, getStatusFull / readCheckedStatus, getStatusFast /
 * waitForStatus); each name falls back on the other, and every port implements one of each pair.
 */
public abstract class AbstractPrinter {

    public AbstractPrinter() {
    }

    /**
     * The printers reachable over the connection the prefix names ("BT:" paired Bluetooth
     * printers, "USB:" attached USB printers); any other prefix searches both. Network printers
     * are not searched for: they are added by address.
     */
    public static ArrayList findPrinters(ReaderBaseActivity activity, String prefix) throws PrinterException {
        // Thrown rather than returning an empty list, so the caller can tell the user to type an
        // address.
        if ("TCP:".equals(prefix)) {
            throw new PrinterException("Network printers cannot be searched for; enter the printer address.");
        }
        if ("USB:".equals(prefix)) {
            // USB only; a USB failure reaches the caller.
            return UsbPrinter.listPrinters(activity);
        }
        ArrayList found;
        try {
            // A Bluetooth failure only ends the search for "BT:"; for any other prefix the USB
            // printers are still listed.
            found = bondedBluetoothPrinters();
        } catch (PrinterException e) {
            if ("BT:".equals(prefix)) {
                throw e;
            }
            found = new ArrayList();
        }
        if (!"BT:".equals(prefix)) {
            try {
                // Outside "USB:" a USB failure only leaves those printers out.
                found.addAll(UsbPrinter.listPrinters(activity));
            } catch (PrinterException e) {
                // no USB printer attached
            }
        }
        return found;
    }

    private static ArrayList bondedBluetoothPrinters() throws PrinterException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            throw new PrinterException("Bluetooth is not available");
        }
        ArrayList found = new ArrayList();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            // A device without a name still gets listed, with the port "BT:" alone.
            String name = device.getName() != null ? device.getName() : "";
            PrinterInfo info = new PrinterInfo("BT:" + name, device.getAddress(), name);
            // The target carries the MAC address, which BluetoothPrinter reads after the
            // three-character "BT:" prefix.
            info.target = "BT:" + device.getAddress();
            found.add(info);
        }
        return found;
    }

    public abstract void close();

    public void write(byte[] data, int length) throws PrinterException {
        writeBytes(data, length);
    }

    public void writeBytes(byte[] data, int length) throws PrinterException {
        write(data, length);
    }

    public PrinterStatus getStatusFull() throws PrinterException {
        return readCheckedStatus();
    }

    public PrinterStatus readCheckedStatus() throws PrinterException {
        return getStatusFull();
    }

    public PrinterStatus getStatusFast() throws PrinterException {
        return waitForStatus();
    }

    public PrinterStatus waitForStatus() throws PrinterException {
        return getStatusFast();
    }

    /**
     * The port address; ports that are opened by device rather than by address have none.
     */
    public String getAddress() {
        // Callers must allow for null.
        return null;
    }

    /**
     * Ports with a fixed timeout have nothing to reset.
     */
    public void resetTimeout() {
    }

    /**
     * Ports with a fixed timeout have nothing to lengthen.
     */
    public void useLongTimeout() {
    }
}
