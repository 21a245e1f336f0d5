package printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import app.allreceipts.login.ActionBarWrapper;
import app.audio2.DeviceTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Bluetooth printer port ("BT:" and the paired printer's address): a serial (RFCOMM) link to
 * the printer, which answers each status request (ESC v, as the network port asks) with its status
 * block.
 */
public final class BluetoothPrinter extends AbstractPrinter {
    public final String address;
    /**
     * Milliseconds; the deadline for a status answer.
     */
    public final int timeout;
    public BluetoothSocket socket;
    public InputStream input;
    public OutputStream output;

    public BluetoothPrinter(int timeout, String address) throws PrinterException {
        this.address = address;
        this.timeout = timeout;
        try {
            // Drops the "BT:" prefix; a malformed address throws IllegalArgumentException, and a
            // missing Bluetooth permission throws SecurityException, both caught below.
            this.socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address.substring(3))
                    .createRfcommSocketToServiceRecord(DeviceTask.SPP_UUID);
            this.socket.connect();
            this.input = this.socket.getInputStream();
            this.output = this.socket.getOutputStream();
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            // Releases a socket that was created but did not connect; socket may still be null
            // here.
            close();
            throw new PrinterException("Cannot connect to printer");
        }
    }

    @Override
    public final void close() {
        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (IOException e) {
        }
    }

    @Override
    public final synchronized String getAddress() {
        return this.address;
    }

    @Override
    public final void write(byte[] data, int length) throws PrinterException {
        try {
            this.output.write(data, 0, length);
            this.output.flush();
        } catch (IOException e) {
            throw new PrinterException("Failed to write");
        }
    }

    @Override
    public final PrinterStatus getStatusFast() throws PrinterException {
        // This port has no quicker status query, so both calls send the same request.
        return getStatusFull();
    }

    /**
     * Asks for the printer's status and reads the block that it answers within the timeout.
     */
    @Override
    public final PrinterStatus getStatusFull() throws PrinterException {
        try {
            this.output.write(new byte[]{27, 118}); // ESC v status request
            this.output.flush();
            PrinterStatus status = new PrinterStatus();
            long currentTimeMillis = System.currentTimeMillis();
            // statusCode counts the bytes read so far; the loop ends once the block holds at least
            // seven bytes.
            while (status.statusCode < 7) {
                if (this.input.available() != 0) {
                    // Each read appends at the current count and never past the end of rawStatus.
                    status.statusCode += this.input.read(status.rawStatus, status.statusCode,
                            status.rawStatus.length - status.statusCode);
                } else if (System.currentTimeMillis() - currentTimeMillis > this.timeout) {
                    throw new PrinterException("There was no response of the printer within the timeout period.");
                } else {
                    // Polls every 50 ms instead of blocking in read, which would not honour the
                    // timeout.
                    Thread.sleep(50L);
                }
            }
            ActionBarWrapper.parseStatus(status);
            return status;
        } catch (IOException | InterruptedException e) {
            throw new PrinterException("Failed to get parsed status");
        }
    }
}
