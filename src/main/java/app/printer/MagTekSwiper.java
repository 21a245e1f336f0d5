/*
 * Drives a MagtekReader that reads cards over the audio jack (mode 1) or over a device connection
 * (mode 2). It stops sessions, applies per-phone audio properties, fetches and applies an XML
 * device configuration, and assembles the encrypted track payload after a swipe. configureDevice
 * builds a config request from the phone model and parses the reply into a ConfigModel. It then
 * copies the parameters of the matching device entry onto the reader and its session, and saves
 * the XML through saveConfig. buildEncryptedTrack works only from the reader state a read left
 * behind: encryptedTrack, keyVersion, fields and the plain tracks.
 */
package app.printer;

import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import app.audio.AudioSampler;
import app.audio2.TaskRunnable;

import codec.TlvCodec;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.math.BigInteger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import magtek.ConfigDocument;
import magtek.ConfigItem;
import magtek.ConfigModel;
import magtek.ConfigSettings;
import magtek.DeviceConnection;
import magtek.DeviceEntry;
import magtek.DeviceProperties;
import magtek.ItemList;
import magtek.MagtekReader;
import magtek.ReaderConfig;
import magtek.ReaderException;
import magtek.ReaderSession;

import net.gartelix.mobilemerchantandroid.AnetApplication;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import text.Concat;

import util.TextUtil;

public final class MagTekSwiper {

    /**
     * Created with the swiper. AudioRouteReceiver, IdTechSwiper.reset and SwiperController read
     * its mode and active flag to decide whether to stop it.
     */
    public MagtekReader reader = new MagtekReader();
    /**
     * SwiperController.getCardNumber returns this value for the MAGTEK type, padding it when it
     * has 4 or fewer characters.
     */
    public String serialNumber;
    public SwiperCallback listener = null;
    public AudioManager audioManager;
    public Handler handler;
    public final TaskRunnable commandHandler = new TaskRunnable(22, this);
    /**
     * Reset to "" at the start of each configureDevice call, and set to the XML text only when
     * configuration ends in "OK".
     */
    public String configResult;
    public int readerState;
    public String firmware;
    /** Audio-jack sampler of the reader, and the music volume saved when it started. */
    public AudioSampler audioSampler;
    public int volume;
    /** Text collected from the reader's answers. */
    public String responseBuffer = "";
    /** Result of the last command run by runCommand, and the task posted once it is there. */
    public String result;
    public Runnable commandRunnable;

    /**
     * In mode 1 it clears session.running and spins until the read thread has exited, so the
     * session's handler messages and resources are released only after the thread stops using
     * them. It then posts message 1 (arg1 0, arg2 -1) to the reader's handler and clears reading
     * and active. In mode 2 it only closes the connection and leaves active unchanged. Any other
     * mode does nothing.
     */
    public final void stopReader() {
        if (reader.mode == 1) {
            try {
                ReaderSession session = reader.session;
                if (session != null) {
                    session.running = false;
                    // wait until the audio read thread has exited
                    while (session.readThread.isAlive()) {
                    }
                    Log.d("AudioReader", "thread finished");
                    Handler sessionHandler = session.handler;
                    // Drops queued messages 1, 2 and 3 so none of them runs against the session
                    // that is released next.
                    sessionHandler.removeMessages(1);
                    sessionHandler.removeMessages(2);
                    sessionHandler.removeMessages(3);
                    session.release();
                    session.readThread = null;
                }
                reader.handler.obtainMessage(1, 0, -1).sendToTarget();
                reader.reading = false;
                reader.active = false;
            } catch (Exception e) {
                reader.active = false;
                reader.reading = false;
            }
        } else if (reader.mode == 2) {
            try {
                DeviceConnection connection = reader.connection;
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies at most one audio property, chosen by the upper-cased Build.MODEL. Two model names
     * matched as substrings get a 48000 Hz input rate, and five exact names get 32000 Hz. Sixteen
     * exact names get the VRECOG audio source, and one further exact name gets wave form 0. Any
     * other phone gets no property. A ReaderException from applyProperty is rethrown with the same
     * message.
     */
    public final void applyDeviceSettings() throws ReaderException {
        String deviceModel = Build.MODEL;
        String deviceModelBuild = deviceModel.toUpperCase();
        try {
            if (deviceModelBuild.contains("DROID RAZR") || deviceModelBuild.toUpperCase().contains("XT910")) {
                reader.applyProperty("INPUT_SAMPLE_RATE_IN_HZ=48000,");
            } else if (deviceModelBuild.equals("DROID PRO") || deviceModelBuild.equals("MB508") || deviceModelBuild.equals("DROIDX") || deviceModelBuild.equals("DROID2") || deviceModelBuild.equals("MB525")) {
                reader.applyProperty("INPUT_SAMPLE_RATE_IN_HZ=32000,");
            } else if (!deviceModelBuild.equals("GT-I9300") && !deviceModelBuild.equals("SPH-L710") && !deviceModelBuild.equals("SGH-T999") && !deviceModelBuild.equals("SCH-I535") && !deviceModelBuild.equals("SCH-R530") && !deviceModelBuild.equals("SAMSUNG-SGH-I747") && !deviceModelBuild.equals("M532") && !deviceModelBuild.equals("GT-N7100") && !deviceModelBuild.equals("GT-N7105") && !deviceModelBuild.equals("SAMSUNG-SGH-I317") && !deviceModelBuild.equals("SCH-I605") && !deviceModelBuild.equals("SCH-R950") && !deviceModelBuild.equals("SGH-T889") && !deviceModelBuild.equals("SPH-L900") && !deviceModelBuild.equals("SAMSUNG-SGH-I337") && !deviceModelBuild.equals("GT-P3113")) {
                if (deviceModelBuild.equals("XT907")) {
                    reader.applyProperty("INPUT_WAVE_FORM=0,");
                }
            } else {
                reader.applyProperty("INPUT_AUDIO_SOURCE=VRECOG,");
            }

        } catch (ReaderException ex) {
            throw new ReaderException(ex.getMessage());
        }
    }

    /**
     * Returns "OK" or a text starting with "Error:". The platform name and the upper-cased model
     * go out as properties 3 and 5. A non-empty reply is parsed with DOM and handed to
     * TlvCodec.parseConfig, whose result must equal "OK" ignoring case, or that result becomes the
     * error text.
     */
    public final String configureDevice() {
        configResult = "";

        FileInputStream fis;
        String cfgResp3;
        try {
            String idelement = "";
            DeviceProperties cfgResp = new DeviceProperties();
            cfgResp.setProperty(3, "Android");
            cfgResp.setProperty(5, Build.MODEL.toUpperCase());

            String configString = reader.buildConfigXml(cfgResp);

            // An empty reply skips parsing and ends at the fixed default-error return below.
            if (configString.length() > 0) {
                ConfigModel e;
                DocumentBuilderFactory sb;
                int i1;
                DeviceEntry i;
                String currSDKVerReq;

                e = new ConfigModel(1);
                e.content = new ConfigDocument();
                ((ConfigDocument) e.content).devices = new ItemList();
                ((ConfigDocument) e.content).settings = new ConfigSettings();
                ((ConfigDocument) e.content).version = "";

                try {
                    sb = DocumentBuilderFactory.newInstance();
                    DocumentBuilder size = sb.newDocumentBuilder();
                    Document oXMLParser1 = size.parse(new InputSource(new StringReader(configString)));
                    oXMLParser1.getDocumentElement().normalize();
                    // parseConfig fills the device list, settings and version of the ConfigModel
                    // created above, and its return value is the status checked next.
                    idelement = TlvCodec.parseConfig(oXMLParser1, e);
                } catch (Exception ex) {
                    // A parse failure yields a text that fails the "OK" test, so the method
                    // returns "Error:Error: Setting Configuration Result:" followed by the
                    // exception message.
                    idelement = "Error: Setting Configuration Result:" + ex.getMessage();
                }

                try {
                    if (!idelement.equalsIgnoreCase("OK")) {
                        throw new ReaderException(idelement);
                    }

                    MagtekReader currentReader = reader;
                    // Entries are matched only for an inactive mode-1 reader that has a session.
                    // In every other case the XML is still saved and "OK" is returned.
                    if (!currentReader.active) {
                        i1 = currentReader.mode;
                        if (i1 == 1) {
                            ReaderSession session = currentReader.session;
                            if (session != null) {
                                if (((ConfigDocument) e.content).devices.size() > 0) {
                                    boolean size3 = false;
                                    boolean idx = false;

                                    // Entries without features are skipped. An entry whose
                                    // property 5 equals Build.MODEL (ignoring case) is applied and
                                    // sets size3. A different model throws when it is the only
                                    // entry, and otherwise only sets idx.
                                    for (int index = 0; index < ((ConfigDocument) e.content).devices.size(); ++index) {
                                        i = (DeviceEntry) ((ConfigDocument) e.content).devices.elementAt(index);
                                        if (i.features.size() > 0) {
                                            currSDKVerReq = i.modelProperties.getProperty(5).toString();
                                            if (currSDKVerReq != null) {
                                                if (currSDKVerReq.equalsIgnoreCase(Build.MODEL)) {
                                                    if (!currentReader.active && i1 == 1 && i.features.size() > 0) {
                                                        String currSDKVer = (String) i.sdkProperties.getProperty(3);
                                                        // The version is compared as text: any non-empty
                                                        // version that sorts after "101.20" is rejected with
                                                        // the required version in the message.
                                                        if (currSDKVer.length() > 0 && currSDKVer.compareTo("101.20") > 0) {
                                                            throw new ReaderException("Device not supported on current SDK. Device requires SDK version " + currSDKVer + " or greater");
                                                        }

                                                        for (int x = 0; x < i.features.size(); ++x) {
                                                            // Copies every feature of the matching entry onto
                                                            // the reader as a name/value parameter before the
                                                            // session config is chosen.
                                                            currentReader.setParam(((ConfigItem) i.features.elementAt(x)).name, ((ConfigItem) i.features.elementAt(x)).value);
                                                        }

                                                        // The session takes the reader's own readerConfig
                                                        // when there is one, else ReaderConfig.getDefault().
                                                        if (currentReader.readerConfig != null) {
                                                            session.config = currentReader.readerConfig;
                                                        } else {
                                                            session.config = ReaderConfig.getDefault();
                                                        }
                                                    }

                                                    size3 = true;
                                                } else {
                                                    if (((ConfigDocument) e.content).devices.size() == 1) {
                                                        throw new ReaderException("Configuration does not match the device");
                                                    }

                                                    idx = true;
                                                }
                                            } else {
                                                idx = true;
                                            }
                                        }
                                    }

                                    // A match sets the session config again here. With no match
                                    // but a mismatched or model-less entry seen, configuration
                                    // fails. If every entry lacked features, neither flag is set
                                    // and the method still succeeds.
                                    if (size3) {
                                        if (currentReader.readerConfig != null) {
                                            session.config = currentReader.readerConfig;
                                        } else {
                                            session.config = ReaderConfig.getDefault();
                                        }
                                    } else if (idx) {
                                        throw new ReaderException("No matching configuration found for this device");
                                    }
                                }
                            }
                        }
                    }

                    // Reached only without a ReaderException, so configResult and the saved file
                    // always hold XML that passed parsing and matching.
                    configResult = configString;
                    saveConfig(configString);
                    return "OK";
                } catch (ReaderException ex) {
                    return "Error:" + ex.getMessage();
                }
            }

            try {
                fis = AnetApplication.appContext.openFileInput("MTSCRADevConfig.cfg");
                InputStreamReader cfgResp2 = new InputStreamReader(fis);
                char[] inputBuffer = new char[fis.available()];
                cfgResp2.read(inputBuffer);
                cfgResp3 = new String(inputBuffer);
                cfgResp2.close();
                fis.close();
            } catch (Exception ex) {
            }

            // An empty reply always ends here with this fixed text, and failures while reading the
            // file above are ignored.
            return "Error:No Configuration Received, Using Default";
        } catch (ReaderException ex) {
            return "Error:" + ex.getMessage();
        }
    }

    /**
     * Overwrites MTSCRADevConfig.cfg in app-private storage (mode 0 is Context.MODE_PRIVATE) with
     * the given text. Write failures are swallowed, so callers cannot tell whether the file was
     * saved.
     */
    public static void saveConfig(String contents) {
        try {
            FileOutputStream e = AnetApplication.appContext.openFileOutput("MTSCRADevConfig.cfg", 0);
            OutputStreamWriter writer = new OutputStreamWriter(e);
            writer.write(contents);
            writer.close();
            e.close();
        } catch (Exception ex) {
        }

    }

    /**
     * Builds a hex payload from the masked tracks and the KSN of the last read, or returns null.
     * In mode 1 it decrypts tagged fields of encryptedTrack: the KSN from 8301, track 1 from 830A
     * and track 2 from 830B. In mode 2, with at least 13 fields, it takes fields 9, 2 and 3
     * instead. The result is the concatenation followed by the two halves of its byte form.
     */
    public static String buildEncryptedTrack(MagTekSwiper swiper) {
        String track1Mask = "";
        String track2Mask = "";
        String ksn = "";

        int msg1 = swiper.reader.mode;
        try {
            if (msg1 == 1) {
                if (swiper.reader.encryptedTrack.length() > 0) {
                    ksn = swiper.reader.decryptField("8301", swiper.reader.encryptedTrack);
                } else {
                    ksn = "";
                }
            } else if (msg1 == 2 && swiper.reader.fields.length >= 13) {
                ksn = swiper.reader.fields[9];
            } else {
                ksn = "";
            }
        } catch (Exception ex) {
            // Any failure leaves ksn as "" and the build continues. Only a null returned by
            // decryptField leads to the null return at the end.
            ksn = "";
        }

        if (ksn != null) {
            int msg2 = swiper.reader.mode;
            try {
                if (msg2 == 1) {
                    if (swiper.reader.encryptedTrack.length() > 0) {
                        // When keyVersion is empty or below 3 and 830A gives "", the 8211 field is
                        // tried. A keyVersion that is not a number makes parseInt throw, so
                        // track1Mask stays "" and is later set to null.
                        if (swiper.reader.keyVersion.length() > 0 && Integer.parseInt(swiper.reader.keyVersion) >= 3) {
                            track1Mask = swiper.reader.decryptField("830A", swiper.reader.encryptedTrack);
                        } else {
                            track1Mask = swiper.reader.decryptField("830A", swiper.reader.encryptedTrack);
                            if (track1Mask.length() == 0) {
                                track1Mask = swiper.reader.decryptField("8211", swiper.reader.encryptedTrack);
                            }
                        }
                    } else {
                        track1Mask = "";
                    }
                } else if (msg2 == 2 && swiper.reader.fields.length >= 13) {
                    track1Mask = swiper.reader.fields[2];
                } else {
                    track1Mask = "";
                }
            } catch (Exception ex) {
            }

            int track2Mode = swiper.reader.mode;
            try {
                if (track2Mode == 1) {
                    if (swiper.reader.encryptedTrack.length() > 0) {
                        // Same rule as track 1: 8212 is the fallback when keyVersion is empty or
                        // below 3 and 830B gives "".
                        if (swiper.reader.keyVersion.length() > 0 && Integer.parseInt(swiper.reader.keyVersion) >= 3) {
                            track2Mask = swiper.reader.decryptField("830B", swiper.reader.encryptedTrack);
                        } else {
                            track2Mask = swiper.reader.decryptField("830B", swiper.reader.encryptedTrack);
                            if (track2Mask.length() == 0) {
                                track2Mask = swiper.reader.decryptField("8212", swiper.reader.encryptedTrack);
                            }
                        }
                    }
                } else if (track2Mode == 2 && swiper.reader.fields.length >= 13) {
                    track2Mask = swiper.reader.fields[3];
                }
            } catch (Exception ex) {
            }

            String track1Full = swiper.reader.getTrack1();
            String track2Full = swiper.reader.getTrack2();
            // A track is set to null when its masked text is blank or equals "%E?" (";E?" for
            // track 2), or when the reader's plain track is blank or shorter than 4 characters.
            if (TextUtil.isBlank(track1Mask) || track1Mask.equals("%E?") || TextUtil.isBlank(track1Full) || track1Full.length() < 4) {
                track1Mask = null;
            }

            if (TextUtil.isBlank(track2Mask) || track2Mask.equals(";E?") || TextUtil.isBlank(track2Full) || track2Full.length() < 4) {
                track2Mask = null;
            }

            // At least one track must survive; otherwise the result is null.
            if ((track1Mask != null || track2Mask != null) && (track1Mask != null || track2Mask != null)) {
                String trackLen;
                String track1len;
                String track2len;
                StringBuilder msg3;
                String result;
                if (track1Mask != null && track1Mask.length() != 0) {
                    if (track2Mask != null && track2Mask.length() != 0) {
                        // Layout: the length prefix, id "01" and track-1 hex, then the length
                        // prefix, id "02" and track-2 hex, then the KSN. The whole string must be
                        // valid hex, or BigInteger throws a NumberFormatException that reaches the
                        // caller.
                        track1len = TextUtil.lengthPrefix(track1Mask);
                        track2len = TextUtil.lengthPrefix(track2Mask);
                        String msg4 = Concat.appendAndBuild(new StringBuilder().append(track1len).append("01").append(track1Mask)
                                .append(track2len).append("02"), track2Mask, ksn);
                        BigInteger bi2 = new BigInteger(msg4, 16);
                        // toByteArray gives the two's-complement form, which can add a leading
                        // zero byte; for example, hex "FF" gives {0x00, 0xFF}. splitHalves then
                        // splits those bytes into the two strings appended after the hex.
                        byte[] trackData = bi2.toByteArray();
                        String[] chunks = TextUtil.splitHalves(trackData);
                        msg3 = Concat.newBuilder(msg4).append(chunks[0]).append(chunks[1]);
                        result = msg3.toString();
                    } else {
                        track1len = TextUtil.lengthPrefix(track1Mask);
                        trackLen = Concat.concat(track1len, "01", track1Mask, ksn);
                        BigInteger bi1 = new BigInteger(trackLen, 16);
                        byte[] stringBuilder = bi1.toByteArray();
                        String[] numBytes = TextUtil.splitHalves(stringBuilder);
                        msg3 = Concat.newBuilder(trackLen).append(numBytes[0]).append(numBytes[1]);
                        result = msg3.toString();
                    }
                } else {
                    if (track2Mask == null) {
                        return null;
                    }

                    // Only track 2 is present: same layout as above with id "02" and no track-1
                    // part.
                    track1len = TextUtil.lengthPrefix(track2Mask);
                    trackLen = Concat.concat(track1len, "02", track2Mask, ksn);
                    BigInteger bi = new BigInteger(trackLen, 16);
                    byte[] trackData1 = bi.toByteArray();
                    String[] chunks = TextUtil.splitHalves(trackData1);
                    StringBuilder msg4 = Concat.newBuilder(trackLen).append(chunks[0]).append(chunks[1]);
                    result = msg4.toString();
                }

                return result;
            } else {
                return null;
            }
        } else {
                return null;
        }

    }

    /**
     * Keeps Object's identity equality, so two swipers are equal only when they are the same
     * instance.
     */
    @Override
    public final boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }

    /**
     * The command run off the main thread: configures the reader for this phone and returns the
     * result text ("OK" or an error text).
     */
    public final String runCommand() {
        // Returns exactly configureDevice's text, so callers test for "OK" or an "Error:" prefix.
        return configureDevice();
    }
}
