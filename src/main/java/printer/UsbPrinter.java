/*
 * Finds a USB printer with vendor id 1305 from an address string, gets the user's permission,
 * opens it and claims its first interface, then exchanges bytes over its bulk endpoints. connect
 * runs from the constructor and at the start of writeBytes, readBytes and readStatus, and does
 * nothing while device is set. close clears device, so the next I/O call searches for and reopens
 * the printer. Status is handled in one of two modes chosen from the model string, "StarLine" or
 * "ESCPOS". waitForStatus and readCheckedStatus poll readStatus or readFiltered until a reply
 * condition is met or a deadline of at least 10 seconds passes. Static helpers list attached
 * devices, detect repeated serial numbers and pick status bytes out of raw replies.
 */
package printer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import app.activity.ReaderBaseActivity;
import app.adapter.DispatchReceiver;
import app.allreceipts.login.ActionBarWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeoutException;

public final class UsbPrinter extends AbstractPrinter {
    public final String address;
    public final String model;
    /**
     * Timeout in milliseconds for every bulk and control transfer, and the bound for each timed
     * permission wait; waitForStatus uses it, raised to at least 10000, as its polling deadline.
     */
    public final int timeoutMs;
    public static final int[] printerProductIds;
    public static final int[] vendorProductIds;
    public static final int[] probeIndexes;
    /**
     * Deadline for readCheckedStatus; it starts equal to timeoutMs, useLongTimeout sets it to
     * 30000, and values at or below 10000 count as 10000 there.
     */
    public int printTimeout;
    /**
     * Non-null once connect has selected a device; while it is set connect returns at once.
     */
    public UsbDevice device;
    public UsbDeviceConnection connection;
    public UsbInterface usbInterface;
    public UsbEndpoint inEndpoint;
    public UsbEndpoint outEndpoint;
    public UsbManager usbManager;
    /**
     * permissionReceived and permissionPending are both cleared by ensurePermission before each
     * request and then polled there; the receiver built in the constructor is handed this object.
     */
    public boolean permissionReceived;
    public volatile boolean permissionPending;
    public final DispatchReceiver permissionReceiver;
    /**
     * Decides which product id tables connect searches, derived from the address prefix.
     */
    public PrinterKind connectionKind;
    /**
     * "StarLine" or "ESCPOS" after connect, depending on whether the model contains ESCPOS;
     * selects the status protocol in readStatus, waitForStatus and readCheckedStatus.
     */
    public String printerLanguage;
    /**
     * Static and overwritten by every constructor, so all instances use the Context passed most
     * recently.
     */
    public static Context appContext;
    /**
     * Set when the chosen device matched vendorProductIds; readBytes then sends a control request
     * before each bulk read, and connect claims the interface without forcing.
     */
    public boolean vendorMode;

    /**
     * Connects at once, so a missing, duplicated or unpermitted printer makes construction throw
     * PrinterException.
     */
    public UsbPrinter(int timeoutMs, String address, String model, Context context) throws PrinterException {
        this.printerLanguage = "StarLine";
        this.permissionReceiver = new DispatchReceiver(7, this);
        this.address = address;
        this.model = model;
        this.timeoutMs = timeoutMs;
        this.printTimeout = timeoutMs;
        // Must be assigned before connect, because connect, hasDuplicateSerial and
        // ensurePermission all read it.
        UsbPrinter.appContext = context;
        this.device = null;
        this.connect();
    }

    /**
     * Builds one PrinterInfo for each attached device with vendor id 1305 and at least one
     * interface. Devices that fit neither address form are skipped, so the list can be empty even
     * when USB devices exist.
     */
    public static ArrayList listPrinters(final ReaderBaseActivity activity) throws PrinterException {
        // A repeated serial would make a USB:SN: address ambiguous, so listing refuses it before
        // building addresses; connect runs the same check.
        if (hasDuplicateSerial(activity)) {
            throw new PrinterException("USB serial number is duplicated.");
        }
        final ArrayList list = new ArrayList();
        // "usb" is the Context.USB_SERVICE name, and the map is keyed by device name.
        final HashMap<String, UsbDevice> deviceList = ((UsbManager)activity.getSystemService("usb")).getDeviceList();
        if (deviceList.isEmpty()) {
            throw new PrinterException("Cannot find printer");
        }
        final Iterator iterator = deviceList.values().iterator();
        while (iterator.hasNext()) {
            final android.hardware.usb.UsbDevice usbDevice = (android.hardware.usb.UsbDevice)iterator.next();
            if (usbDevice.getInterfaceCount() != 0 && usbDevice.getVendorId() == 1305) {
                // With a serial the address is USB:SN: plus the serial, e.g. USB:SN:ABC123;
                // connect drops the first three characters of the suffix, SN:, to compare it with
                // the serial.
                if (usbDevice.getSerialNumber() != null) {
                    String address = "USB:SN:" + usbDevice.getSerialNumber();
                    final String string = "";
                    final String productName = usbDevice.getProductName();
                    final String serialNumber = usbDevice.getSerialNumber();
                    list.add(new PrinterInfo(address, string, productName));
                }
                else {
                    // Without a serial the address uses the bus key, e.g. /dev/bus/usb/001/004
                    // gives USB:1-4; a device name without that prefix yields null and no entry.
                    final String buildDeviceKey = buildDeviceKey(usbDevice.getDeviceName());
                    if (buildDeviceKey != null) {
                        final String string2 = "USB:" + buildDeviceKey;
                        final String string3 = "";
                        final String productName2 = usbDevice.getProductName();
                        final String serialNumber2 = usbDevice.getSerialNumber();
                        list.add(new PrinterInfo(string2, string3, productName2));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the byte six positions after the first 27, 29, 3 run, e.g. 27,29,3,x,x,x,0 yields 0,
     * or -1 when no run is found. The loop bound keeps i+6 inside the array, so a run starting in
     * the last six bytes is not seen.
     */
    public static int parseStatusHeader(final byte[] array) {
        for (int i = 0; i < array.length - 6; ++i) {
            if (array[i] == 27 && array[i + 1] == 29 && array[i + 2] == 3) {
                return array[i + 6];
            }
        }
        return -1;
    }

    /**
     * Returns the last byte that fits the status pattern once every 27, 29, 3 header block is
     * blanked, or 0 when none fits. It works on a clone, so the caller's buffer is left unchanged.
     */
    public static byte extractStatusByte(final byte[] array) {
        final byte[] array2 = array.clone();
        int n = 0;
        int n2 = 0;
        while (n2 < array2.length) {
            if (array2[n2] == 27 && array2[n2 + 1] == 29 && array2[n2 + 2] == 3) {
                // blank out the 8-byte status header block and skip past it
                for (int i = n2; i < 8 + n2; ++i) {
                    array2[i] = 0;
                }
                n2 += 9;
            }
            else {
                ++n2;
            }
        }
        // Scanning from the end lets the newest status byte win. The mask keeps bits 7, 4, 1 and 0
        // and requires 0, 1, 1, 0, so 0x16 and 0x1E match while 0x17 and 0x92 do not.
        for (int j = array2.length - 1; j >= 0; --j) {
            if ((array2[j] & 0x93) == 0x12) {
                n = array2[j];
                break;
            }
        }
        return (byte)n;
    }

    /**
     * True when two devices with vendor id 1305 report the same non-empty serial. Null and empty
     * serials never count, e.g. serials A, B, A give true and two empty strings give false.
     */
    public static boolean hasDuplicateSerial(final Context context) {
        final UsbManager usbManager = (UsbManager)context.getSystemService("usb");
        final ArrayList list = new ArrayList();
        final Iterator iterator = usbManager.getDeviceList().values().iterator();
        while (iterator.hasNext()) {
            final UsbDevice usbDevice = (UsbDevice)iterator.next();
            final String serialNumber = usbDevice.getSerialNumber();
            if (serialNumber != null && usbDevice.getVendorId() == 1305) {
                list.add(serialNumber);
            }
        }
        int n = 0;
        // Compares each pair once; the flag is never cleared after the first equal pair.
        for (int i = 0; i < list.size(); ++i) {
            if (!((String)list.get(i)).isEmpty()) {
                for (int j = i + 1; j < list.size(); ++j) {
                    if (list.get(i).equals(list.get(j))) {
                        n = 1;
                    }
                }
            }
        }
        return n != 0;
    }

    /**
     * Turns /dev/bus/usb/BBB/DDD into B-D with leading zeros removed, e.g. /dev/bus/usb/002/010
     * becomes 2-10; any other path gives null. The path needs at least two segments after the
     * prefix.
     */
    public static String buildDeviceKey(final String s) {
        if (!s.startsWith("/dev/bus/usb/")) {
            return null;
        }
        final String[] split = s.substring("/dev/bus/usb/".length()).split("/");
        final String s2 = split[0];
        final String s3 = split[1];
        final String replaceFirst = s2.replaceFirst("^0+", "");
        final String replaceFirst2 = s3.replaceFirst("^0+", "");
        if (replaceFirst == null || replaceFirst2 == null) {
            return null;
        }
        return replaceFirst + "-" + replaceFirst2;
    }

    @Override
    public final void close() {
        // Releases the claimed interface before closing the connection. Clearing device makes the
        // next writeBytes, readBytes or readStatus run the full device search again. The endpoints
        // and usbManager keep their values until connect assigns them again.
        if (this.connection != null) {
            this.connection.releaseInterface(this.usbInterface);
            this.connection.close();
        }
        this.device = null;
        this.usbInterface = null;
        this.connection = null;
    }

    @Override
    public final PrinterStatus waitForStatus() throws PrinterException {
        try {
            final PrinterStatus readStatus = this.readStatus();
            if (readStatus.offline) {
                throw new PrinterException("Printer is offline");
            }
            if ("StarLine".equals(this.printerLanguage) && !readStatus.ready) {
                throw new PrinterException("Checked block is not available for this printer");
            }
            byte[] array;
            if ("StarLine".equals(this.printerLanguage)) {
                array = new byte[] {};
            }
            else {
                array = new byte[] {};
            }
            this.writeBytes(array, array.length);
            byte[] array2;
            if ("StarLine".equals(this.printerLanguage)) {
                array2 = new byte[] {};
            }
            else if ("ESCPOS".equals(this.printerLanguage)) {
                array2 = new byte[] {};
            }
            else {
                array2 = null;
            }
            this.writeBytes(array2, array2.length);
            // Sets a 10-second floor: timeoutMs 3000 gives 10000, while 25000 stays 25000. The
            // clock starts after the writes above, so their transfer time is not counted.
            int timeoutMs = this.timeoutMs;
            if (timeoutMs <= 10000) {
                timeoutMs = 10000;
            }
            final long currentTimeMillis = System.currentTimeMillis();
            PrinterStatus printerStatus;
            if ("StarLine".equals(this.printerLanguage)) {
                final byte[] bytes = {};
                this.writeBytes(bytes, 1);
                // StarLine completion is an etbCounter of 1 from readStatus, checked every 500 ms.
                // An offline reading throws, and an interrupt is only logged, so the wait goes on.
                while (true) {
                    printerStatus = this.readStatus();
                    if (printerStatus.offline) {
                        throw new PrinterException("Printer is offline");
                    }
                    if (printerStatus.etbCounter == 1) {
                        break;
                    }
                    try {
                        Thread.sleep(500L);
                    }
                    catch (InterruptedException ex3) {
                        ex3.printStackTrace();
                    }
                    if (System.currentTimeMillis() - currentTimeMillis > timeoutMs) {
                        throw new TimeoutException("There was no response of the printer within the timeout period.");
                    }
                }
            }
            else {
                this.writeBytes(new byte[] {}, 6);
                int n = 0;
                // ESCPOS completion: each round retries readFiltered every 10 ms until at least
                // one byte remains. n records that a header block with zero at offset 6 was seen,
                // and a later reply of 1 to 7 bytes then ends the loop.
                while (true) {
                    byte[] b = new byte[64];
                    this.writeBytes(new byte[] {}, 3);
                    int n2 = 0;
                    while (n2 == 0) {
                        n2 = this.readFiltered(b, b.length);
                        if (System.currentTimeMillis() - currentTimeMillis > timeoutMs) {
                            throw new TimeoutException("There was no response of the printer within the timeout period.");
                        }
                        try {
                            Thread.sleep(10L);
                        }
                        catch (InterruptedException ex4) {}
                    }
                    // A reply of exactly 8 bytes whose header has zero at offset 6 triggers one
                    // more read. A longer one ends the loop at once if it also carries a status
                    // byte.
                    if (n2 >= 8 && parseStatusHeader(b) == 0) {
                        if (n2 < 9) {
                            n2 = 0;
                            while (n2 == 0) {
                                n2 = this.readFiltered(b = new byte[64], b.length);
                                if (System.currentTimeMillis() - currentTimeMillis > timeoutMs) {
                                    throw new TimeoutException("There was no response of the printer within the timeout period.");
                                }
                                try {
                                    Thread.sleep(10L);
                                }
                                catch (InterruptedException ex5) {}
                            }
                        }
                        else if (extractStatusByte(b) != 0) {
                            break;
                        }
                        n = 1;
                    }
                    // In a short reply, bit 3 of the status byte means offline. For example 0x1A
                    // fits the pattern (0x1A & 0x93 = 0x12) and has bit 3 set, so it throws, while
                    // 0x12 passes.
                    if (n2 >= 1 && n2 < 8) {
                        final byte extractStatusByte = extractStatusByte(b);
                        if (extractStatusByte != 0 && (extractStatusByte & 0x8) == 0x8) {
                            throw new PrinterException("Printer is offline");
                        }
                        if (n != 0) {
                            break;
                        }
                    }
                    if (System.currentTimeMillis() - currentTimeMillis > timeoutMs) {
                        throw new TimeoutException("There was no response of the printer within the timeout period.");
                    }
                    try {
                        Thread.sleep(200L);
                    }
                    catch (InterruptedException ex6) {}
                }
                // The ESCPOS path returns a fresh readStatus taken after the loop, not the reply
                // that ended it.
                printerStatus = this.readStatus();
            }
            this.writeBytes(new byte[] {}, 6);
            return printerStatus;
        }
        catch (TimeoutException ex7) {
            throw new PrinterException(ex7.getMessage());
        }
    }

    @Override
    public final PrinterStatus readCheckedStatus() throws PrinterException {
        try {
            byte[] array;
            if ("StarLine".equals(this.printerLanguage)) {
                array = new byte[] { 23 };
            }
            else if ("ESCPOS".equals(this.printerLanguage)) {
                array = new byte[] {};
            }
            else {
                array = null;
            }
            this.writeBytes(array, array.length);
            this.writeBytes(new byte[] {}, 6);
            int printTimeout = this.printTimeout;
            if (printTimeout <= 10000) {
                printTimeout = 10000;
            }
            final long currentTimeMillis = System.currentTimeMillis();
            // StarLine finishes when etbCounter reaches 2, polled every 500 ms; the deadline is
            // checked after each sleep by the loop condition.
            if ("StarLine".equals(this.printerLanguage)) {
                final PrinterStatus status = this.readStatus();
                do {
                    final PrinterStatus status2 = this.readStatus();
                    if (status2.offline) {
                        return status2;
                    }
                    if (status2.etbCounter == 2) {
                        return status2;
                    }
                    try {
                        Thread.sleep(500L);
                    }
                    catch (InterruptedException ex3) {
                        ex3.printStackTrace();
                    }
                } while (System.currentTimeMillis() - currentTimeMillis <= printTimeout);
                throw new TimeoutException("There was no response of the printer within the timeout period.");
            }
            int n = 0;
            while (true) {
                byte[] b = new byte[64];
                this.writeBytes(new byte[] {}, 3);
                int n2 = 0;
                while (n2 == 0) {
                    n2 = this.readFiltered(b, b.length);
                    if (System.currentTimeMillis() - currentTimeMillis > printTimeout) {
                        throw new TimeoutException("There was no response of the printer within the timeout period.");
                    }
                    try {
                        Thread.sleep(10L);
                    }
                    catch (InterruptedException ex4) {}
                }
                // Here a header counts only when its offset-6 byte is positive, where
                // waitForStatus needs zero. The -1 that parseStatusHeader returns when no header
                // is found never qualifies.
                if (n2 >= 8 && parseStatusHeader(b) > 0) {
                    if (n2 < 9) {
                        n2 = 0;
                        while (n2 == 0) {
                            n2 = this.readFiltered(b = new byte[64], b.length);
                            try {
                                Thread.sleep(10L);
                            }
                            catch (InterruptedException ex5) {}
                            if (System.currentTimeMillis() - currentTimeMillis > printTimeout) {
                                throw new TimeoutException("There was no response of the printer within the timeout period.");
                            }
                        }
                    }
                    else if (extractStatusByte(b) != 0) {
                        break;
                    }
                    n = 1;
                }
                // A short reply ends the loop when bit 3 of its status byte is set or a header was
                // seen earlier. Nothing is thrown here; the final readStatus reports the state.
                if (n2 >= 1 && n2 < 8) {
                    final byte extractStatusByte = extractStatusByte(b);
                    if ((extractStatusByte != 0 && (extractStatusByte & 0x8) == 0x8) || n != 0) {
                        break;
                    }
                }
                if (System.currentTimeMillis() - currentTimeMillis > printTimeout) {
                    throw new TimeoutException("There was no response of the printer within the timeout period.");
                }
                try {
                    Thread.sleep(200L);
                }
                catch (InterruptedException ex6) {}
            }
            return this.readStatus();
        }
        catch (TimeoutException ex7) {
            throw new PrinterException(ex7.getMessage());
        }
        catch (PrinterException ex8) {
            throw new PrinterException("can not write to printer");
        }
    }

    @Override
    public final void useLongTimeout() {
        // Affects only readCheckedStatus. Since 30000 is above the 10000 floor it takes effect
        // there, while single transfers still use timeoutMs.
        this.printTimeout = 30000;
    }

    @Override
    public final void writeBytes(final byte[] array, int n) throws PrinterException {
        this.connect();
        n = Math.min(n, array.length); // a command that the first commit left empty sends nothing
        byte[] buffer = new byte[n];
        for (int n3 = 0; n3 < n; ++n3) {
            buffer[n3] = array[n3];
        }
        // Repeats bulk transfers until n bytes are counted as sent. A transfer of 0 stops quietly
        // and a negative result throws. Example with a 10-byte array and n 10: a first transfer of
        // 6 rebuilds the buffer from index 6 onward, and a second of 4 ends the loop.
        int n2 = 0;
        while (n2 < n) {
            final int bulkTransfer = this.connection.bulkTransfer(this.outEndpoint, buffer, buffer.length, this.timeoutMs);
            if (bulkTransfer == 0) {
                break;
            }
            if (bulkTransfer < 0) {
                throw new PrinterException("unable to claim write");
            }
            n2 += bulkTransfer;
            final int remaining = array.length - n2;
            buffer = new byte[remaining];
            for (int i = 0; i < remaining; ++i) {
                buffer[i] = array[i + n2];
            }
        }
    }

    /**
     * Returns true at once if permission is already held. Otherwise it requests permission, waits
     * in three stages and returns whether permission is held afterwards. An interrupt during a 100
     * ms sleep throws PrinterException.
     */
    public final boolean ensurePermission(final UsbDevice usbDevice) throws PrinterException {
        if (!this.usbManager.hasPermission(usbDevice)) {
            this.permissionReceived = false;
            this.permissionPending = false;
            // The broadcast is limited to this app's package. From API 31 a mutability flag is
            // mandatory, and mutable lets the system add the device and grant result to the
            // intent.
            final PendingIntent permissionIntent = PendingIntent.getBroadcast(UsbPrinter.appContext, 0, new Intent("com.StarMicronics.StarIO.USB_PERMISSION").setPackage(UsbPrinter.appContext.getPackageName()), android.os.Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
            // From API 33 the receiver is registered as not exported, so only broadcasts from
            // inside the app reach it.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                UsbPrinter.appContext.registerReceiver(this.permissionReceiver, new IntentFilter("com.StarMicronics.StarIO.USB_PERMISSION"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                UsbPrinter.appContext.registerReceiver(this.permissionReceiver, new IntentFilter("com.StarMicronics.StarIO.USB_PERMISSION"));
            }
            this.usbManager.requestPermission(usbDevice, permissionIntent);
            // Stage one checks hasPermission in a loop without sleeping, for up to timeoutMs.
            boolean hasPermission = this.usbManager.hasPermission(usbDevice);
            final long currentTimeMillis = System.currentTimeMillis();
            while (!hasPermission) {
                hasPermission = this.usbManager.hasPermission(usbDevice);
                if (System.currentTimeMillis() - currentTimeMillis > this.timeoutMs || hasPermission) {
                    break;
                }
            }
            // Stage two polls every 100 ms until the receiver flag or permission appears, or a
            // fresh timeoutMs deadline passes; Calendar field 14 is MILLISECOND.
            final Calendar instance = Calendar.getInstance();
            instance.add(14, this.timeoutMs);
            while (!this.permissionReceived && !this.usbManager.hasPermission(usbDevice)) {
                try {
                    Thread.sleep(100L);
                }
                catch (InterruptedException ex) {
                    throw new PrinterException("Firmware check firmware");
                }
                if (instance.before(Calendar.getInstance())) {
                    break;
                }
            }
            // Stage three runs only when permissionPending is set and waits for permission with no
            // deadline.
            if (this.permissionPending) {
                while (!this.usbManager.hasPermission(usbDevice)) {
                    try {
                        Thread.sleep(100L);
                    }
                    catch (InterruptedException ex2) {
                        throw new PrinterException("Firmware check firmware");
                    }
                }
            }
            return this.usbManager.hasPermission(usbDevice);
        }
        return true;
    }

    // Reads from the device and drops 4-byte automatic status blocks from the data
    public final int readFiltered(final byte[] array, final int n) throws PrinterException {
        final byte[] array2 = new byte[n];
        int i = 0;
        final int bytes = this.readBytes(0, array2, n);
        int n2 = 0;
        // Kept bytes are packed into array from index 0 and their count is returned, so array must
        // hold at least n bytes. A block needs a first byte equal to 0x10 under mask 0x93 and bits
        // 7 and 4 clear in the next three. Example: raw 0x10,0x00,0x00,0x00,0x41 returns 1 with
        // array[0] = 0x41.
        while (i < bytes) {
            if (bytes - i >= 4 && (array2[i] & 0x93) == 0x10 && (array2[i + 1] & 0x90) == 0x0 && (array2[i + 2] & 0x90) == 0x0 && (array2[i + 3] & 0x90) == 0x0) {
                i += 4;
            }
            else {
                array[n2] = array2[i];
                ++i;
                ++n2;
            }
        }
        return n2;
    }

    /**
     * Selects, opens and claims a device from address. Returning early while device is set lets
     * every I/O method call it before each transfer.
     */
    public final void connect() throws PrinterException {
        if (this.device != null) {
            return;
        }
        final String s = this.address;
        // USB: searches both product id tables and USBVEN: only vendorProductIds. Every string
        // starts with the empty string, so any other address searches only printerProductIds.
        if (s.toUpperCase().startsWith("USB:")) {
            this.connectionKind = PrinterKind.EITHER;
        }
        else if (s.toUpperCase().startsWith("USBVEN:")) {
            this.connectionKind = PrinterKind.VENDOR;
        }
        else if (s.toUpperCase().startsWith("")) {
            this.connectionKind = PrinterKind.PRINTER;
        }
        if (hasDuplicateSerial(UsbPrinter.appContext)) {
            throw new PrinterException("USB serial number is duplicated.");
        }
        // A numeric suffix selects the n-th matching device; otherwise the suffix is matched by serial or bus key
        final int index = s.indexOf(":") + 1;
        String serialKey = "";
        int n;
        // Examples: USB:2 gives n 2, the second matching device. USB:SN:ABC gives n 0 and
        // serialKey SN:ABC, and USB:1-4 gives n 0 and serialKey 1-4. An empty suffix, or a digit
        // run too long for int, gives n 1.
        if (s.length() > index) {
            final String suffix = s.substring(index);
            int i = 0;
            try {
                while (true) {
                    if (i >= suffix.length()) {
                        n = Integer.parseInt(suffix);
                        break;
                    }
                    if (!Character.isDigit(suffix.charAt(i))) {
                        n = 0;
                        break;
                    }
                    ++i;
                }
                if (n == 0) {
                    serialKey = suffix;
                }
            }
            catch (NumberFormatException ex) {
                n = 1;
            }
        }
        else {
            n = 1;
        }
        // Locale.US keeps the uppercase comparison independent of the device locale.
        if (this.model.toUpperCase(Locale.US).contains("ESCPOS")) {
            this.printerLanguage = "ESCPOS";
        }
        else {
            this.printerLanguage = "StarLine";
        }
        this.usbManager = (UsbManager)UsbPrinter.appContext.getSystemService("usb");
        final HashMap<String, UsbDevice> deviceList = this.usbManager.getDeviceList();
        if (deviceList.isEmpty()) {
            throw new PrinterException("Cannot find printer");
        }
        final Set<String> keySet = deviceList.keySet();
        // Devices are visited in the key order of a HashMap, which is not defined, so with several
        // printers the n-th match depends on that order.
        final String[] names = new String[keySet.size()];
        keySet.toArray(names);
        final int[] printerProductIds = UsbPrinter.printerProductIds;
        final int[] vendorProductIds = UsbPrinter.vendorProductIds;
        if (n > 0) {
            UsbDevice found = null;
            int n3 = 0;
            search:
            for (int n2 = names.length, i = 0; i < n2; ++i) {
                final UsbDevice candidate = deviceList.get(names[i]);
                if (candidate.getVendorId() != 1305) {
                    continue;
                }
                if (this.connectionKind == PrinterKind.EITHER || this.connectionKind == PrinterKind.PRINTER) {
                    for (int k = 0; k < printerProductIds.length; ++k) {
                        if (printerProductIds[k] == candidate.getProductId()) {
                            ++n3;
                        }
                        if (n3 == n) {
                            this.vendorMode = false;
                            found = candidate;
                            break search;
                        }
                    }
                }
                if (this.connectionKind != PrinterKind.EITHER && this.connectionKind != PrinterKind.VENDOR) {
                    continue;
                }
                // This loop reads six entries, so vendorProductIds must hold at least six ids.
                for (int l = 0; l < 6; ++l) {
                    if (vendorProductIds[l] == candidate.getProductId()) {
                        ++n3;
                    }
                    if (n3 == n) {
                        this.vendorMode = true;
                        found = candidate;
                        break search;
                    }
                }
            }
            this.device = found;
        }
        else {
            // Serial search: a candidate must match a product id, hold permission (which may
            // prompt the user) and have an interface before its serial is read, since
            // getSerialNumber needs permission from Android 10 on.
            UsbDevice found = null;
            search:
            for (int n4 = names.length, n5 = 0; n5 < n4; ++n5) {
                final UsbDevice candidate = deviceList.get(names[n5]);
                if (candidate.getVendorId() != 1305) {
                    continue;
                }
                if (this.connectionKind == PrinterKind.EITHER || this.connectionKind == PrinterKind.PRINTER) {
                    for (int n7 = 0; n7 < printerProductIds.length; ++n7) {
                        if (printerProductIds[n7] == candidate.getProductId() && this.ensurePermission(candidate) && candidate.getInterfaceCount() > 0) {
                            final String serialNumber = candidate.getSerialNumber();
                            final int n8 = 3;
                            final String buildDeviceKey = buildDeviceKey(candidate.getDeviceName());
                            // Three tests: the key without its first three characters against the
                            // serial, as for SN:ABC; the whole key against the serial; and the
                            // whole key against the bus key, as for 1-4.
                            if (serialKey.substring(n8).equals(serialNumber) || serialKey.equals(serialNumber) || serialKey.equals(buildDeviceKey)) {
                                this.vendorMode = false;
                                found = candidate;
                                break search;
                            }
                        }
                    }
                }
                if (this.connectionKind != PrinterKind.EITHER && this.connectionKind != PrinterKind.VENDOR) {
                    continue;
                }
                for (int n9 = 0; n9 < 6; ++n9) {
                    if (vendorProductIds[n9] == candidate.getProductId() && this.ensurePermission(candidate) && candidate.getInterfaceCount() > 0) {
                        final String serialNumber2 = candidate.getSerialNumber();
                        final int n10 = 3;
                        final String buildDeviceKey2 = buildDeviceKey(candidate.getDeviceName());
                        if (serialKey.substring(n10).equals(serialNumber2) || serialKey.equals(serialNumber2) || serialKey.equals(buildDeviceKey2)) {
                            this.vendorMode = true;
                            found = candidate;
                            break search;
                        }
                    }
                }
            }
            this.device = found;
        }
        // Both searches leave device null when nothing matched.
        if (this.device == null) {
            throw new PrinterException("Cannot find star micronics printer");
        }
        if (this.device.getInterfaceCount() == 0) {
            throw new PrinterException("Cannot find printer");
        }
        for (int n11 = 0; n11 < 2; ++n11) {
            final int n12 = UsbPrinter.probeIndexes[n11];
            this.device.getProductId();
        }
        // Only interface 0 is used. The last IN and the last OUT endpoint on it are kept, with 128
        // and 0 being the USB IN and OUT directions.
        this.usbInterface = this.device.getInterface(0);
        for (int endpointCount = this.usbInterface.getEndpointCount(), n13 = 0; n13 < endpointCount; ++n13) {
            final UsbEndpoint endpoint = this.usbInterface.getEndpoint(n13);
            if (endpoint.getDirection() == 128) {
                this.inEndpoint = endpoint;
            }
            else if (endpoint.getDirection() == 0) {
                this.outEndpoint = endpoint;
            }
        }
        if (this.inEndpoint == null || this.outEndpoint == null) {
            throw new PrinterException("Missing usb endpiont");
        }
        // Permission is confirmed here because the ordinal search never asks for it. On refusal
        // device is reset, so a later call searches again.
        this.ensurePermission(this.device);
        if (!this.usbManager.hasPermission(this.device)) {
            this.device = null;
            throw new PrinterException("Permission denied");
        }
        this.connection = this.usbManager.openDevice(this.device);
        if (this.connection == null) {
            throw new PrinterException("unable to connect to printer");
        }
        // Claiming with force true detaches any kernel driver bound to the interface; vendor-mode
        // devices are claimed without forcing.
        if (this.vendorMode) {
            if (!this.connection.claimInterface(this.usbInterface, false)) {
                throw new PrinterException("unable to claim interface");
            }
        }
        else if (!this.connection.claimInterface(this.usbInterface, true)) {
            throw new PrinterException("unable to claim interface");
        }
    }

    /**
     * Fills array from the bulk IN endpoint and returns the byte count, reporting a failed or
     * timed-out transfer as 0. The read size is array.length; n is used only in the vendor
     * request.
     */
    public final int readBytes(int bulkTransfer, final byte[] array, final int n) throws PrinterException {
        this.connect();
        final byte[] b = new byte[2];
        // In vendor mode a device-to-host vendor control request 3 with value n is sent first. A
        // two-byte reply of zeros returns 0 without touching the bulk endpoint.
        if (this.vendorMode) {
            this.connection.controlTransfer(192, 3, n, 0, b, 2, this.timeoutMs);
            if (b[0] == 0 && b[1] == 0) {
                return 0;
            }
        }
        bulkTransfer = this.connection.bulkTransfer(this.inEndpoint, array, array.length, this.timeoutMs);
        if (bulkTransfer < 0) {
            return 0;
        }
        return bulkTransfer;
    }

    /**
     * Builds a PrinterStatus from bytes read into its rawStatus buffer and decoded by
     * ActionBarWrapper: one exchange in StarLine mode, three polled replies in ESCPOS mode. Any
     * other language returns the status as constructed.
     */
    public final PrinterStatus readStatus() throws PrinterException {
        this.connect();
        final PrinterStatus printerStatus = new PrinterStatus();
        final byte[] g = printerStatus.rawStatus;
        final int n2 = 0;
        final int n3 = 0;
        if ("StarLine".equals(this.printerLanguage)) {
            final byte[] b = new byte[100];
            // Up to 100 pending bytes are read and discarded before the status read.
            this.readBytes(0, b, b.length);
            printerStatus.statusCode = this.readBytes(0, g, g.length);
            // Fewer than 7 bytes counts as no full status. Reads then repeat, and the 3-second
            // limit applies only while replies stay short.
            if (printerStatus.statusCode < 7) {
                this.writeBytes(new byte[] {}, 4);
                final long currentTimeMillis = System.currentTimeMillis();
                // the first complete reply after the request is discarded
                boolean skipFirst = true;
                while (true) {
                    printerStatus.statusCode = this.readBytes(0, g, g.length);
                    if (printerStatus.statusCode >= 7) {
                        if (skipFirst) {
                            skipFirst = false;
                            continue;
                        }
                        break;
                    }
                    if (3000L < System.currentTimeMillis() - currentTimeMillis) {
                        throw new PrinterException("unable to read status");
                    }
                }
                ActionBarWrapper.decodeStarStatus(printerStatus);
                return printerStatus;
            }
            ActionBarWrapper.decodeStarStatus(printerStatus);
            return printerStatus;
        }
        else {
            if ("ESCPOS".equals(this.printerLanguage)) {
                // All three rounds share one 3-second deadline measured from here, so a slow first
                // reply leaves less time for the later ones.
                final long currentTimeMillis2 = System.currentTimeMillis();
                this.writeBytes(new byte[] {}, 6);
                this.writeBytes(new byte[] {}, 3);
                while (true) {
                    printerStatus.statusCode = this.readFiltered(g, g.length);
                    // A reply counts only if its first kept byte fits the status pattern (0x12
                    // under mask 0x93); anything else is read again after 10 ms.
                    if (printerStatus.statusCode >= 1 && (g[0] & 0x93) == 0x12) {
                        break;
                    }
                    if (3000L < System.currentTimeMillis() - currentTimeMillis2) {
                        throw new PrinterException("There was no response of the printer within the timeout period.");
                    }
                    try {
                        Thread.sleep(10L);
                    }
                    catch (InterruptedException ex) {}
                }
                // decodeField rewrites offline on every call, so each round's value is saved in a
                // local before the next decode.
                ActionBarWrapper.decodeField(printerStatus, "Online/CashDrawer");
                final boolean b4 = printerStatus.offline;
                this.writeBytes(new byte[] {}, 3);
                while (true) {
                    printerStatus.statusCode = this.readFiltered(g, g.length);
                    if (printerStatus.statusCode >= 1 && (g[0] & 0x93) == 0x12) {
                        break;
                    }
                    if (3000L < System.currentTimeMillis() - currentTimeMillis2) {
                        throw new PrinterException("There was no response of the printer within the timeout period.");
                    }
                    try {
                        Thread.sleep(10L);
                    }
                    catch (InterruptedException ex2) {}
                }
                ActionBarWrapper.decodeField(printerStatus, "CoverOpen");
                final boolean a = printerStatus.coverOpen;
                final boolean b5 = printerStatus.offline;
                this.writeBytes(new byte[] {}, 3);
                while (true) {
                    printerStatus.statusCode = this.readFiltered(g, g.length);
                    if (printerStatus.statusCode >= 1 && (g[0] & 0x93) == 0x12) {
                        break;
                    }
                    if (3000L < System.currentTimeMillis() - currentTimeMillis2) {
                        throw new PrinterException("There was no response of the printer within the timeout period.");
                    }
                    try {
                        Thread.sleep(10L);
                    }
                    catch (InterruptedException ex3) {}
                }
                ActionBarWrapper.decodeField(printerStatus, "PaperEmpty");
                final boolean b6 = printerStatus.offline;
                // coverOpen is restored from the second round in case the third decode changed it.
                // offline ends true if any round reported it, e.g. false, true, false gives true.
                printerStatus.coverOpen = a;
                int b7 = n2;
                if (b4) {
                    b7 = 1;
                }
                int b8 = b7;
                if (b5) {
                    b8 = 1;
                }
                int b9 = n3;
                if (b6) {
                    b9 = 1;
                }
                printerStatus.offline = ((b8 | b9) != 0x0);
            }
            return printerStatus;
        }
    }

    static {
        // connect matches product ids against these tables: printerProductIds for printer matches
        // and vendorProductIds for matches that set vendorMode.
        printerProductIds = new int[0 * 2];
        vendorProductIds = new int[] { 2, 4, 6, 10, 12, 14 };
        probeIndexes = new int[] { 3, 5 };
    }
}
