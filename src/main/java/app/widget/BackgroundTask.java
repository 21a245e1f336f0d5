/*
 * Runs one of several background jobs chosen by kind, and reads target, payload, extra and size
 * differently for each job. Kind 0 applies a typeface and style to a TextView. Kind 1 sends an EMV
 * chunk or a converted settings table through a DeviceController. Kind 2 posts a JSON body over
 * HTTPS while holding LrcChecksum.syncLock and stores the response in the checksum's entry state.
 * Any other kind does the CardReader counterpart of kind 1: both device paths frame raw data the
 * same way and translate encryption enums into another package's enums before sending.
 */
package app.widget;

import android.graphics.Typeface;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import app.audio.AudioConfig;
import app.audio.CipherAlgorithm;
import app.audio.ErrorCode;
import app.audio.FramedMessage;
import app.audio.KeyLoadMethod;
import app.audio.KeyType;
import app.audio.PaddingScheme;
import app.audio.ProcessingCodeMapper;
import app.audio.CardReader;
import app.device.ApduCommand;
import app.device.AudioSettings;
import app.device.DeviceController;
import app.device.DeviceError;
import app.device.EncryptionMode;
import app.device.KeyExchangeMode;
import app.device.PaddingType;
import app.device.ProtocolUtils;
import app.allreceipts.login.ActionBarWrapper;
import device.ota.LrcChecksum;
import device.ota.TlsProtocolSocketFactory;
import device.ota.WorkState;

public final class BackgroundTask implements Runnable
{
    /**
     * Selects the branch in run(). It also fixes the types the other four fields must have,
     * because run() casts them directly and a mismatch throws ClassCastException.
     */
    public final int kind;
    /**
     * Kind 1: the DeviceController. Kind 2: the LrcChecksum. Other kinds: the byte array to frame.
     */
    public final Object target;
    /**
     * Kind 0: the TextView. Kind 1: a Hashtable of settings, or null to send
     * DeviceController.emvData. Kind 2: the URL string. Other kinds: the CardReader.
     */
    public final Object payload;
    /**
     * Kind 0: the Typeface. Kind 1: the byte array to frame. Kind 2: the JSONObject body. Other
     * kinds: a Hashtable of settings, or null to send CardReader.payload.
     */
    public final Object extra;
    /**
     * Kind 0: the typeface style. Kind 2: the requested retry count, kept only if it is 0 or 1.
     * Framing paths: how many leading bytes of the data array are copied into the frame.
     */
    public final int size;

    /**
     * Stores the arguments as given. Nothing here ties the argument types to kind, so a wrong
     * combination only fails when run() casts it.
     */
    public BackgroundTask(Object target, Object payload, Object extra, int size, int kind)
    {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
        this.size = size;
    }

    /**
     * Builds a kind 3 task, which run() handles in its default branch. Here target holds the bytes
     * to send, payload holds the CardReader, and only the first length bytes are framed.
     */
    public BackgroundTask(CardReader payload, byte[] data, int length)
    {
        this.kind = 3;
        this.target = data;
        this.payload = payload;
        // With extra null, the connected CardReader path sends CardReader.payload under the key
        // "data" instead of a converted settings table, and the unconnected path frames data.
        this.extra = null;
        this.size = length;
    }

    /**
     * Handles kind 1 and does nothing unless controller.waitForResponse() returns true. Without an
     * active session it sends one framed chunk of raw data. With one, it passes either the
     * converted settings in payload or the whole emvData to emvSession.process.
     */
    private void sendDeviceCommand()
    {
        DeviceController controller = (DeviceController) this.target;
        if (!controller.waitForResponse()) {
            return;
        }
        if (!DeviceController.isSessionActive) {
            // Frame layout: mode byte, total chunk count, this chunk's number, then the first size
            // bytes of extra. ByteArrayOutputStream.write(int) keeps only the low eight bits of
            // each header value.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            buffer.write(AudioSettings.modeCode);
            // Counts chunks of 240 bytes, rounded up: a 500-byte emvData gives ceil(2.08) = 3, and
            // a 480-byte one gives 2.
            buffer.write((int) Math.ceil(DeviceController.emvData.length / 240.0));
            // Pre-increment, so a counter at 0 puts 1 into the frame and is left holding the
            // number just sent.
            int nextChunk = ++DeviceController.chunkIndex;
            buffer.write(nextChunk);
            buffer.write((byte[]) this.extra, 0, this.size);
            DeviceController.messageHandler.reset();
            ApduCommand command = new ApduCommand((byte) 66, buffer.toByteArray());
            controller.getClass();
            // A false result reports DEVICE_BUSY. A true one ends the job, because no further
            // chunk is sent from here.
            if (!DeviceController.sendCommand(command)) {
                controller.reportError(DeviceError.DEVICE_BUSY, "");
                return;
            }
            return;
        }
        // The settings table is rewritten in place: each present key's value is replaced by the
        // same-named constant of an app.bluetooth enum. That same map is then passed on, so the
        // caller's Hashtable is changed.
        if (this.payload != null) {
            try {
                if (((Hashtable) this.payload).containsKey("encryptionMethod")) {
                    Hashtable map = ProtocolUtils.codeTypes;
                    Object value = ((Hashtable) this.payload).get("encryptionMethod");
                    app.bluetooth.CipherAlgorithm result;
                    // Hashtable never stores null, so get returns a value here. A null result from
                    // a default branch makes Hashtable.put throw NullPointerException, which the
                    // catch below reports as INPUT_INVALID.
                    if (value == null) {
                        result = null;
                    } else {
                        // A value that is not an EncryptionMode throws ClassCastException here,
                        // which is also reported as INPUT_INVALID.
                        switch ((EncryptionMode) value) {
                            case TDES_ECB:
                                result = app.bluetooth.CipherAlgorithm.TDES_ECB;
                                break;
                            case TDES_CBC:
                                result = app.bluetooth.CipherAlgorithm.TDES_CBC;
                                break;
                            case AES_ECB:
                                result = app.bluetooth.CipherAlgorithm.AES_ECB;
                                break;
                            case AES_CBC:
                                result = app.bluetooth.CipherAlgorithm.AES_CBC;
                                break;
                            case MAC_ANSI_X9_9:
                                result = app.bluetooth.CipherAlgorithm.MAC_ANSI_X9_9;
                                break;
                            case MAC_ANSI_X9_19:
                                result = app.bluetooth.CipherAlgorithm.MAC_ANSI_X9_19;
                                break;
                            case MAC_METHOD_1:
                                result = app.bluetooth.CipherAlgorithm.MAC_METHOD_1;
                                break;
                            case MAC_METHOD_2:
                                result = app.bluetooth.CipherAlgorithm.MAC_METHOD_2;
                                break;
                            default:
                                result = null;
                                break;
                        }
                    }
                    ((Hashtable) this.payload).put("encryptionMethod", result);
                }
                // Same conversion for the key source, from KeyExchangeMode to
                // app.bluetooth.KeyMode.
                if (((Hashtable) this.payload).containsKey("encryptionKeySource")) {
                    Hashtable map = ProtocolUtils.codeTypes;
                    Object value = ((Hashtable) this.payload).get("encryptionKeySource");
                    app.bluetooth.KeyMode result;
                    if (value == null) {
                        result = null;
                    } else {
                        switch ((KeyExchangeMode) value) {
                            case BY_SERVER_8_BYTES_WORKING_KEY:
                                result = app.bluetooth.KeyMode.BY_SERVER_8_BYTES_WORKING_KEY;
                                break;
                            case BY_SERVER_16_BYTES_WORKING_KEY:
                                result = app.bluetooth.KeyMode.BY_SERVER_16_BYTES_WORKING_KEY;
                                break;
                            case BY_DEVICE_8_BYTES_RANDOM_NUMBER:
                                result = app.bluetooth.KeyMode.BY_DEVICE_8_BYTES_RANDOM_NUMBER;
                                break;
                            case BY_DEVICE_16_BYTES_RANDOM_NUMBER:
                                result = app.bluetooth.KeyMode.BY_DEVICE_16_BYTES_RANDOM_NUMBER;
                                break;
                            case STORED_IN_DEVICE_16_BYTES_KEY:
                                result = app.bluetooth.KeyMode.STORED_IN_DEVICE_16_BYTES_KEY;
                                break;
                            case BOTH:
                                result = app.bluetooth.KeyMode.BOTH;
                                break;
                            default:
                                result = null;
                                break;
                        }
                    }
                    ((Hashtable) this.payload).put("encryptionKeySource", result);
                }
                // Same conversion for padding, from app.device.PaddingType to
                // app.bluetooth.PaddingType.
                if (((Hashtable) this.payload).containsKey("encryptionPaddingMethod")) {
                    Hashtable map = ProtocolUtils.codeTypes;
                    Object value = ((Hashtable) this.payload).get("encryptionPaddingMethod");
                    app.bluetooth.PaddingType result;
                    if (value == null) {
                        result = null;
                    } else {
                        switch ((PaddingType) value) {
                            case ZERO_PADDING:
                                result = app.bluetooth.PaddingType.ZERO_PADDING;
                                break;
                            case PKCS7:
                                result = app.bluetooth.PaddingType.PKCS7;
                                break;
                            default:
                                result = null;
                                break;
                        }
                    }
                    ((Hashtable) this.payload).put("encryptionPaddingMethod", result);
                }
                if (((Hashtable) this.payload).containsKey("keyUsage")) {
                    Hashtable map = ProtocolUtils.codeTypes;
                    Object value = ((Hashtable) this.payload).get("keyUsage");
                    app.bluetooth.KeyType result;
                    if (value == null) {
                        result = null;
                    } else {
                        // keyUsage values must be app.device.KeyType, not the app.audio KeyType
                        // that the CardReader path expects.
                        switch ((app.device.KeyType) value) {
                            case TPK:
                                result = app.bluetooth.KeyType.TPK;
                                break;
                            case TAK:
                                result = app.bluetooth.KeyType.TAK;
                                break;
                            case TEK:
                                result = app.bluetooth.KeyType.TEK;
                                break;
                            default:
                                result = null;
                                break;
                        }
                    }
                    ((Hashtable) this.payload).put("keyUsage", result);
                }
                // process runs inside the try, so anything it throws also prints a stack trace and
                // reports INPUT_INVALID.
                DeviceController.emvSession.process((Hashtable) this.payload);
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
                controller.reportError(DeviceError.INPUT_INVALID, "");
                return;
            }
        }
        // With no settings table, the full emvData goes to the session under the single key
        // "data".
        Hashtable<String, byte[]> hash = new Hashtable<>();
        hash.put("data", DeviceController.emvData);
        DeviceController.emvSession.process(hash);
    }

    @Override
    public final void run()
    {
        // Every case ends in a return or a throw, so no case falls through into the next.
        switch (this.kind) {
            // size is passed as the style argument of setTypeface.
            case 0:
                ((TextView) this.payload).setTypeface((Typeface) this.extra, this.size);
                return;
            case 1:
                sendDeviceCommand();
                return;
            case 2:
                // All kind 2 jobs lock the same static object, so they run one at a time,
                // including the whole network exchange.
                synchronized (LrcChecksum.syncLock) {
                    int j;
                    String response;
                    Objects.toString((JSONObject) this.extra);
                    ((LrcChecksum) this.target).getClass();
                    Thread.currentThread().getId();
                    Objects.toString((JSONObject) this.extra);
                    ((LrcChecksum) this.target).getClass();
                    CardEntryMode3 state = ((LrcChecksum) this.target).entryMode;
                    String url = (String) this.payload;
                    JSONObject body = (JSONObject) this.extra;
                    j = this.size;
                    // Only an IDLE entry state starts a request; in any other state the job
                    // returns without doing anything. The state becomes PROCESSING before any
                    // network work, and this method never sets it back.
                    if ((WorkState) state.workState == WorkState.IDLE) {
                        state.workState = WorkState.PROCESSING;
                        state.requestUrl = url;
                        state.requestBody = body;
                        state.retryCount = j;
                        // Clamps the retry count: 0 and 1 are kept, and any other value, such as
                        // -1 or 5, becomes 0.
                        if (j < 0 || j > 1) {
                            state.retryCount = 0;
                        }
                        state.errorText = "";
                        state.responseText = "";
                        try {
                            // reconnect is called only when debugEnabled is set and retryLimit is
                            // nonzero. The offline and fallbackHost checks choose between branches
                            // that make the same call.
                            if (LrcChecksum.debugEnabled) {
                                if (LrcChecksum.retryLimit != 0) {
                                    if (((LrcChecksum) this.target).offline) {
                                        ((LrcChecksum) this.target).reconnect();
                                    } else if (LrcChecksum.fallbackHost != null) {
                                        ((LrcChecksum) this.target).reconnect();
                                    } else {
                                        ((LrcChecksum) this.target).reconnect();
                                    }
                                }
                            }
                            // A factory that fails to build leaves factory null, and both later
                            // uses check for that.
                            TlsProtocolSocketFactory factory = null;
                            try {
                                factory = new TlsProtocolSocketFactory();
                            } catch (KeyManagementException | NoSuchAlgorithmException ex) {
                                // without a factory the connection keeps its default one
                            }
                            if (factory != null) {
                                ((LrcChecksum) this.target).getClass();
                                Arrays.deepToString(factory.delegate.getDefaultCipherSuites());
                                ((LrcChecksum) this.target).getClass();
                                Arrays.deepToString(factory.delegate.getSupportedCipherSuites());
                            }
                            URL urlObj = new URL((String) this.payload);
                            HttpsURLConnection connection = (HttpsURLConnection) urlObj.openConnection();
                            // Allows 30 seconds each for connecting and reading. When either limit
                            // expires, SocketTimeoutException is raised and handled below.
                            connection.setConnectTimeout(30000);
                            connection.setReadTimeout(30000);
                            connection.setDoInput(true);
                            connection.setDoOutput(true);
                            connection.setRequestMethod("POST");
                            connection.setRequestProperty("Content-Type", "text/json");
                            if (factory != null) {
                                connection.setSSLSocketFactory(factory);
                            }
                            connection.connect();
                            DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());
                            // The JSON text is encoded with the platform default charset, since
                            // getBytes() is called without one.
                            outStream.write(((JSONObject) this.extra).toString().getBytes());
                            outStream.flush();
                            outStream.close();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            StringBuffer buffer = new StringBuffer();
                            String line;
                            // readLine drops line terminators, so a multi-line response is joined
                            // into one string without newlines.
                            while ((line = reader.readLine()) != null) {
                                buffer.append(line);
                            }
                            reader.close();
                            ((LrcChecksum) this.target).saveState();
                            // On success the order is saveState, then storing the URL with the
                            // response, then finishRequest on the entry state. Each failure path
                            // skips saveState and stores an empty response before finishRequest.
                            response = buffer.toString();
                            ((LrcChecksum) this.target).entryMode.store((String) this.payload, response);
                            ((LrcChecksum) this.target).finishRequest(((LrcChecksum) this.target).entryMode);
                        } catch (MalformedURLException ex) {
                            // Only a malformed URL is logged, not a timeout or other I/O error.
                            // Exceptions other than these three caught types leave the try
                            // uncaught.
                            ActionBarWrapper.logError(ex);
                            ((LrcChecksum) this.target).getClass();
                            ((LrcChecksum) this.target).entryMode.store((String) this.payload, "");
                            ((LrcChecksum) this.target).finishRequest(((LrcChecksum) this.target).entryMode);
                        } catch (SocketTimeoutException ex) {
                            ((LrcChecksum) this.target).entryMode.store((String) this.payload, "");
                            ((LrcChecksum) this.target).finishRequest(((LrcChecksum) this.target).entryMode);
                        } catch (IOException ex) {
                            ((LrcChecksum) this.target).entryMode.store((String) this.payload, "");
                            ((LrcChecksum) this.target).finishRequest(((LrcChecksum) this.target).entryMode);
                        }
                    }
                    return;
                }
            // Kind 3 and every other unmatched kind land here, so payload must be a CardReader.
            // Nothing is sent unless CardReader.startDetect() returns true.
            default:
                ((CardReader) this.payload).getClass();
                if (CardReader.startDetect()) {
                    // Connected: send a settings table, or the whole CardReader.payload, over the
                    // audio channel. Not connected: send one framed block of target.
                    if (CardReader.connected) {
                        if (this.extra != null) {
                            try {
                                // As in the device path, values are replaced in place, here
                                // through ProcessingCodeMapper and the app.audio enums. A wrong
                                // value type, or anything sendData throws, is reported as
                                // INPUT_INVALID.
                                if (((Hashtable) this.extra).containsKey("encryptionMethod")) {
                                    ((Hashtable) this.extra).put("encryptionMethod", ProcessingCodeMapper.toCipherMode((CipherAlgorithm) ((Hashtable) this.extra).get("encryptionMethod")));
                                }
                                if (((Hashtable) this.extra).containsKey("encryptionKeySource")) {
                                    ((Hashtable) this.extra).put("encryptionKeySource", ProcessingCodeMapper.toKeyLoadMode((KeyLoadMethod) ((Hashtable) this.extra).get("encryptionKeySource")));
                                }
                                if (((Hashtable) this.extra).containsKey("encryptionPaddingMethod")) {
                                    ((Hashtable) this.extra).put("encryptionPaddingMethod", ProcessingCodeMapper.toPaddingMode((PaddingScheme) ((Hashtable) this.extra).get("encryptionPaddingMethod")));
                                }
                                if (((Hashtable) this.extra).containsKey("keyUsage")) {
                                    ((Hashtable) this.extra).put("keyUsage", ProcessingCodeMapper.toWorkingKeyType((KeyType) ((Hashtable) this.extra).get("keyUsage")));
                                }
                                CardReader.audioChannel.sendData((Hashtable) extra);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                ((CardReader) this.payload).getClass();
                                CardReader.reportError(ErrorCode.INPUT_INVALID, "");
                            }
                        } else {
                            Hashtable<String, byte[]> hash2 = new Hashtable<>();
                            hash2.put("data", CardReader.payload);
                            CardReader.audioChannel.sendData(hash2);
                        }
                    } else {
                        // Uses the same frame layout as sendDeviceCommand: header byte, total
                        // 240-byte blocks rounded up, the pre-incremented block number, then the
                        // first size bytes of target. A 241-byte payload gives 2 blocks.
                        ByteArrayOutputStream buffer2 = new ByteArrayOutputStream();
                        buffer2.write(AudioConfig.headerByte);
                        buffer2.write((int) Math.ceil(CardReader.payload.length / 240.0));
                        int nextBlock = ++CardReader.blockIndex;
                        buffer2.write(nextBlock);
                        buffer2.write((byte[]) this.target, 0, this.size);
                        CardReader.pendingFrame.clear();
                        // A failed send reports DEVICE_BUSY. A successful one ends the job without
                        // sending further blocks.
                        if (!CardReader.sendCommand(new FramedMessage((byte) 66, buffer2.toByteArray()))) {
                            ((CardReader) this.payload).getClass();
                            CardReader.reportError(ErrorCode.DEVICE_BUSY, "");
                            return;
                        }
                    }
                }
                return;
        }
    }
}
