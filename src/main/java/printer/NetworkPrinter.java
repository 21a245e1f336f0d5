/*
 * Drives a receipt printer over a raw TCP socket on port 9100, with one class managing the
 * connection, the handshake, status queries and data writes. The constructor connects and polls
 * the printer until a payload decoded by ActionBarWrapper.extractPayload arrives, storing it in
 * lastResponse. getStatusFull later reads the FirmwareVersion property from that text to set
 * newFirmware, which picks which status protocol getStatusFast uses. write, requestStatus,
 * waitForAck and readStatusRetry all reconnect first when the socket reports not connected.
 * Failures of any step surface as PrinterException.
 */
package printer;

import app.allreceipts.login.ActionBarWrapper;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public final class NetworkPrinter extends AbstractPrinter {
    /**
     * Holds a four-character prefix followed by the host; connect drops the first four characters
     * and dials the rest on port 9100.
     */
    public final String address;
    public final int timeout;

    /**
     * Governs the waits in getStatusFast only; it starts equal to timeout and resetTimeout raises
     * it to 30000 ms, while the final timeout field keeps governing connect and the constructor
     * handshake.
     */
    public int readTimeout;
    public Socket socket;
    public DataOutputStream output;
    public DataInputStream input;
    /**
     * Filled once by the constructor handshake; getStatusFull parses it as properties to read
     * FirmwareVersion.
     */
    public String lastResponse;
    /**
     * Starts true, so getStatusFast uses the acknowledged path until getStatusFull has compared
     * the firmware version with 2.4.
     */
    public boolean newFirmware;
    /**
     * Both flags are applied to the socket on every connect.
     */
    public boolean keepAlive;
    public boolean tcpNoDelay;

    public NetworkPrinter(int timeout, String address, String str) throws PrinterException {
        this.lastResponse = "";
        this.newFirmware = true;
        this.keepAlive = false;
        this.tcpNoDelay = true;

        this.address = address;
        this.readTimeout = timeout;
        this.timeout = timeout;

        String[] args = str.split(";");
        for (String arg : args) {
            if (arg.length() == 1) {
                if (arg.equals("")) this.keepAlive = true;
                else if (arg.equals("")) this.tcpNoDelay = false;
                else arg.equals("");
            }
        }

        // The socket and both streams must exist before the polling below writes to output.
        connect();

        // Poll the printer until it answers, then read its version response
        try {
            boolean timedOut = false;
            // Deadline in ms; with timeout 5000 and a 100 ms sleep per poll, the printer gets
            // roughly 50 polls before TimeoutException.
            long timeoutPoint = System.currentTimeMillis() + this.timeout;

            while (!timedOut) {
                this.output.write(new byte[]{}, 0, 3);

                byte[] buffer = new byte[100];
                try {
                    Thread.sleep(100L);
                    if (this.input.available() != 0) {
                        if (this.input.read(buffer, 0, 100) > 0) {
                            // Once the printer answers, a second request is sent and the deadline
                            // restarts, giving the reply phase its own full timeout.
                            this.output.write(new byte[]{}, 0, 2);

                            timedOut = false;
                            timeoutPoint = System.currentTimeMillis() + this.timeout;
                            byte[] buffer2 = new byte[100];
                            int received = 0;
                            int resData = 0;

                            while (!timedOut) {
                                if (timeoutPoint > System.currentTimeMillis()) {
                                    if (this.input.available() != 0) {
                                        // Reads append to buffer2 at offset received, so a reply
                                        // split across several reads is collected into one buffer.
                                        received += this.input.read(buffer2, received, 100 - received);

                                        // Skip leading bytes in the range 48..63
                                        int i;
                                        // resData persists between reads, so skipping resumes
                                        // where it stopped; for bytes 49, 50, 65 at indices 0 to
                                        // 2, the loop stops at index 2 and resData becomes 2.
                                        for (i = resData; i <= received; ++i) {
                                            byte data = buffer2[i];
                                            if (48 > data || data > 63) {
                                                break;
                                            }
                                        }
                                        resData = i;

                                        byte[] result = new byte[100];
                                        // result is rebuilt from scratch on each read, holding
                                        // only the bytes after the skipped prefix; in the example
                                        // above, 3 - 2 = 1 byte is copied.
                                        System.arraycopy(buffer2, resData, result, 0, received - resData);

                                        // A null return means no complete payload yet, so the loop
                                        // keeps reading until the deadline.
                                        byte[] parsedData = ActionBarWrapper.extractPayload(result, new byte[0], new byte[]{});
                                        if (parsedData != null) {
                                            lastResponse = new String(parsedData);
                                            lastResponse.startsWith("");
                                            return;
                                        }
                                    }
                                    try {
                                        Thread.sleep(100L);
                                    } catch (InterruptedException ex) {
                                        throw new PrinterException("Firmware check firmware");
                                    }
                                } else {
                                    timedOut = true;
                                }
                            }
                            // Reached only after the reply-phase deadline passed without a
                            // payload, so the connection is released before failing.
                            close();
                            throw new PrinterException("Firmware check failed");
                        }
                    }

                    // Checked only after an unanswered poll; the TimeoutException is turned into a
                    // PrinterException by the outer catch, which also closes.
                    if (timeoutPoint < System.currentTimeMillis()) {
                        throw new TimeoutException();
                    }
                } catch (InterruptedException ex) {
                    throw new PrinterException("call-version");
                }
            }
        } catch (IOException ex) {
            close();
            throw new PrinterException("Firmware check firmware");
        } catch (TimeoutException ex) {
            close();
            throw new PrinterException("getPort: call-version timeout");
        }
    }

    /**
     * Drains and half-closes the socket, then closes input, output and socket, ignoring every
     * error except those during flush and drain.
     */
    @Override
    public final void close() {
        try {
            try {
                this.output.flush();
                byte[] buffer = new byte[200];
                // Keeps reading while each read fills all 200 bytes; a short read ends the drain.
                while (this.input.available() > 0 && this.input.read(buffer, 0, 200) >= 200) {}
            } catch (IOException e) {
                e.printStackTrace();
                // The return still runs the finally block, so the streams and socket are closed
                // even when flushing fails.
                return;
            }

            try {
                this.socket.shutdownInput();
            } catch (IOException e) {
            }

            try {
                this.socket.shutdownOutput();
            } catch (IOException e2) {
            }
        } finally {
            if (this.input != null) {
                try {
                    this.input.close();
                } catch (IOException e) {
                }
            }
            if (this.output != null) {
                try {
                    this.output.close();
                } catch (IOException e) {
                }
            }
            if (this.socket != null) {
                try {
                    this.socket.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public final PrinterStatus getStatusFull() throws PrinterException {
        // Queries up to five times, so this call alone can take about five seconds before failing.
        PrinterStatus status = readStatusRetry();
        if (status.offline) {
            throw new PrinterException("Printer is offline");
        }

        // A missing FirmwareVersion key passes null to Float.parseFloat, which throws
        // NullPointerException without wrapping; a version such as 2.3 sets newFirmware false.
        this.newFirmware = Float.parseFloat((String) ActionBarWrapper.parseProperties(this.lastResponse).get("FirmwareVersion")) >= 2.4f;

        // Older firmware gets only the basic status; the command sequence below runs only for
        // version 2.4 or later.
        if (!this.newFirmware) {
            return status;
        }

        byte[] prefix = {};
        byte[] suffix = {};
        byte[] command = new byte[12];

        // The 12-byte command is the 6-byte prefix followed by the 6-byte suffix.
        System.arraycopy(prefix, 0, command, 0, 6);
        System.arraycopy(suffix, 0, command, 6, 6);

        write(command, 12);

        try {
            waitForAck(this.timeout);
        } catch (TimeoutException e) {
            throw new PrinterException("Printer does not respond.");
        } catch (PrinterException e2) {
            throw new PrinterException(e2.getMessage());
        }

        // Sent only after the printer acknowledged the combined command.
        write(prefix, 6);
        return status;
    }

    @Override
    public final PrinterStatus getStatusFast() throws PrinterException {
        if (!this.newFirmware) {
            try {
                // Waits at least 10000 ms even when readTimeout is smaller; with readTimeout 30000
                // after resetTimeout, it waits 30000.
                return requestStatus(this.readTimeout > 10000 ? this.readTimeout : 10000);
            } catch (PrinterException e) {
                throw new PrinterException(e.getMessage());
            }
        }

        // On the newer protocol a 6-byte request must be acknowledged before the status byte is
        // read.
        write(new byte[]{}, 6);
        try {
            waitForAck(this.readTimeout);
        } catch (TimeoutException e) {
            throw new PrinterException(e.getMessage());
        } catch (PrinterException e2) {
            throw new PrinterException(e2.getMessage());
        }
        return readStatusRetry();
    }

    @Override
    public final synchronized String getAddress() {
        return this.address;
    }

    @Override
    public final void resetTimeout() {
        // Affects only getStatusFast; connect and the constructor still use the final timeout.
        this.readTimeout = 30000;
    }

    @Override
    public final void write(byte[] data, int length) throws PrinterException {
        try {
            // Reconnecting replaces socket, input and output with fresh objects.
            if (!this.socket.isConnected()) {
                connect();
            }

            int offset = 0;
            int chunk = 1024;

            // Large payloads are sent in 1024-byte chunks
            if (1024 < length) {
                // For length 2500: 1024 bytes at offset 0, 1024 at 1024, then chunk shrinks to the
                // remaining 452 and the loop ends at offset 2500.
                while (offset < length) {
                    this.output.write(data, offset, chunk);
                    offset += chunk;
                    int remaining = length - offset;
                    if (remaining < 1024) {
                        chunk = remaining;
                    }
                }
            } else {
                // Nothing is flushed here; buffered output reaches the socket on a later flush or
                // close.
                this.output.write(data, 0, length);
            }
        } catch (IOException e) {
            throw new PrinterException("Failed to write");
        }
    }

    public final PrinterStatus requestStatus(int timeout) throws PrinterException {
        long currentTimeMillis;
        try {
            if (!this.socket.isConnected()) {
                connect();
            }

            byte[] request = {27, 118}; // ESC v status request
            this.output.write(request, 0, 2);
            this.output.flush();
            currentTimeMillis = System.currentTimeMillis();

            while (true) {
                // A fresh status per poll means a returned status never shares rawStatus with an
                // earlier one.
                PrinterStatus status = new PrinterStatus();

                if (this.input.available() != 0) {
                    // Only the first byte of rawStatus is filled; parseStatus derives the flags
                    // from it.
                    if (this.input.read(status.rawStatus, 0, 1) == 1) {
                        ActionBarWrapper.parseStatus(status);
                        return status;
                    }
                }
                // Measured from after the flush, so with timeout 10000 and 200 ms sleeps the
                // printer gets about 50 checks.
                if (System.currentTimeMillis() - currentTimeMillis > timeout) {
                    throw new TimeoutException("There was no response of the printer within the timeout period.");
                }

                try {
                    Thread.sleep(200L);
                } catch (InterruptedException ignored) {}
            }
        } catch (TimeoutException e) {
            // The timeout message passes through unchanged, while every other failure gets the
            // "Failed to get parsed status" prefix.
            throw new PrinterException(e.getMessage());
        } catch (Exception e2) {
            throw new PrinterException("Failed to get parsed status: " + e2.getMessage());
        }
    }

    public final void waitForAck(int timeout) throws TimeoutException, PrinterException {
        // Any timeout up to 10000 ms is raised to 10000, so callers always wait at least ten
        // seconds.
        if (timeout <= 10000) {
            timeout = 10000;
        }

        long currentTimeMillis = System.currentTimeMillis();
        byte[] buffer = new byte[1];

        while (true) {
            int read;
            try {
                try {
                    if (!this.socket.isConnected()) {
                        connect();
                    }

                    // This read blocks up to the socket's SO_TIMEOUT; expiry raises
                    // SocketTimeoutException, an IOException, which becomes "Failed to read"
                    // rather than the TimeoutException below.
                    read = this.input.read(buffer, 0, 1);
                } catch (IOException e2) {
                    throw new PrinterException("Failed to read");
                }
            } catch (PrinterException e) {
                throw new PrinterException(e.getMessage());
            }

            // A reply byte of '&' or '\'' ends the wait
            if (read != -1 && read > 0) {
                if (buffer[0] == 38 || buffer[0] == 39) {
                    return;
                }
            }

            // Bytes other than the two acknowledgments, and end of stream (-1), are discarded and
            // polling continues until this deadline.
            if (System.currentTimeMillis() - currentTimeMillis > timeout) {
                throw new TimeoutException("There was no response of the printer within the timeout period.");
            }

            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                throw new PrinterException("called interrupt() during Thread.sleep()");
            }
        }
    }

    public final synchronized void connect() throws PrinterException {
        // An address shorter than four characters makes substring throw
        // StringIndexOutOfBoundsException, which the catches below do not handle.
        String substring = this.address.substring(4);

        try {
            InetSocketAddress socketAddress = new InetSocketAddress(substring, 9100);
            this.socket = new Socket();

            // The same timeout bounds the TCP connect and each later blocking read on the socket.
            this.socket.setSoTimeout(this.timeout);
            this.socket.connect(socketAddress, this.timeout);

            this.socket.setSoTimeout(this.timeout);
            this.socket.setKeepAlive(this.keepAlive);
            this.socket.setTcpNoDelay(this.tcpNoDelay);

            // The streams are recreated on every connect, so callers must read the fields again
            // after a reconnect.
            this.output = new DataOutputStream(this.socket.getOutputStream());
            this.input = new DataInputStream(this.socket.getInputStream());
        } catch (UnknownHostException e) {
            throw new PrinterException("Cannot connect to printer");
        } catch (IOException e2) {
            throw new PrinterException(e2.getMessage());
        }
    }

    public final PrinterStatus readStatusRetry() throws PrinterException {
        try {
            if (!this.socket.isConnected()) {
                connect();
            }

            int attempts = 0;
            // Five attempts with a one-second sleep each bound this method to about five seconds.
            while (attempts < 5) {
                this.output.write(new byte[]{}, 0, 3);

                // Availability is checked right after the write, so a reply is usually picked up
                // on the next attempt after the sleep.
                if (this.input.available() != 0) {
                    PrinterStatus status = new PrinterStatus();
                    if (this.input.read(status.rawStatus, 0, 1) == 1) {
                        ActionBarWrapper.parseStatus(status);
                        return status;
                    }
                }

                try {
                    Thread.sleep(1000L);
                    attempts++;
                } catch (InterruptedException e) {
                    throw new PrinterException("Firmware check firmware");
                }
            }
            // Reached when none of the five attempts yielded a status byte.
            throw new PrinterException("Failed to get parsed status");
        } catch (IOException e2) {
            throw new PrinterException("Failed to get parsed status");
        }
    }
}
